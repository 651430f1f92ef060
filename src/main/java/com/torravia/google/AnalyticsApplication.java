package com.torravia.google;

import android.app.Application;
import android.content.Context;

import com.torravia.R;
import com.google.android.gms.analytics.d;
import com.google.android.gms.analytics.e;
import com.google.android.gms.analytics.h;
import com.google.android.gms.analytics.k;

import java.util.HashMap;

public class AnalyticsApplication extends Application {

    public enum TrackerType { APP_TRACKER, GLOBAL_TRACKER, ECOMMERCE_TRACKER }

    HashMap<TrackerType, k> trackers = new HashMap<TrackerType, k>();

    /**
     * Each tracker type is built once and then cached. The method is synchronized so that two
     * threads asking for the same type get a single shared instance.
     */
    synchronized public k getTracker(TrackerType trackerId) {
        if (!trackers.containsKey(trackerId)) {

            d analytics = d.a((Context) this);
            k t;
            // Only APP_TRACKER is built from the inline ID string. GLOBAL_TRACKER and
            // ECOMMERCE_TRACKER both come from the global_tracker XML config.
            if (trackerId == TrackerType.APP_TRACKER) {
                t = analytics.b("UA-XXXXXXXX-X");
            }
            else {
                t = analytics.a(R.xml.global_tracker);
            }
            trackers.put(trackerId, t);

        }
        return trackers.get(trackerId);
    }

    public static void sendScreenName(k tracker, String screenName) {
        // The name is sent with a "Page~" prefix, so "Home" goes out as "Page~Home".
        tracker.f("Page~" + screenName);
        tracker.a(new h().a());
    }

    public static void sendEvent(k tracker, String category, String action) {
        e eventBuilder = new e();
        eventBuilder.b(category);
        eventBuilder.a(action);
        tracker.a(eventBuilder.a());
    }
}
