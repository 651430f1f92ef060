/*
 * Stand-in for Google Analytics' Tracker (play-services-analytics is not served here).
 * Each hit is logged under the tag "Tracker" with the current screen name; nothing is sent.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {
    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.i("Tracker", trackingId + " screen=" + screenName + " " + new TreeMap<>(hit));
    }
}
