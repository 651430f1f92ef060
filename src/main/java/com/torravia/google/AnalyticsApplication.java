/*
 * Keeps one Google Analytics Tracker per TrackerType for the app. Callers fetch a tracker with
 * getTracker and pass it to the static helpers, which send screen-view and event hits through it.
 */
package com.torravia.google;

import android.app.Application;

import com.torravia.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class AnalyticsApplication extends Application {

    public enum TrackerType { APP_TRACKER, GLOBAL_TRACKER, ECOMMERCE_TRACKER }

    HashMap<TrackerType, Tracker> trackers = new HashMap<TrackerType, Tracker>();

    /**
     * Trackers are built lazily and cached, and the method is synchronized so concurrent first
     * calls for one type create a single tracker. GLOBAL_TRACKER and ECOMMERCE_TRACKER come from
     * separate newTracker calls on the same XML config, so they are distinct objects.
     */
    synchronized public Tracker getTracker(TrackerType trackerId) {
        if (!trackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t;
            if (trackerId == TrackerType.APP_TRACKER) {
                t = analytics.newTracker("UA-XXXXXXXX-X");
            }
            else {
                t = analytics.newTracker(R.xml.global_tracker);
            }
            trackers.put(trackerId, t);

        }
        return trackers.get(trackerId);
    }

    public static void sendScreenName(Tracker tracker, String screenName) {
        // The screen name is stored on the tracker, so later hits from it carry it too; "home" is
        // sent as "Page~home".
        tracker.setScreenName("Page~" + screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public static void sendEvent(Tracker tracker, String category, String action) {
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
        eventBuilder.setCategory(category);
        eventBuilder.setAction(action);
        tracker.send(eventBuilder.build());
    }
}
