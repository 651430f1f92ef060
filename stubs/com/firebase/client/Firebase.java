/*
 * Stand-in for the Firebase client: the Firebase server can't be had here. Each value is kept in
 * memory under its full path and logged under the tag "Firebase"; nothing is contacted.
 */
package com.firebase.client;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Firebase {
    private static final Map<String, Object> values = new HashMap<>();
    private final String url;

    public Firebase(String url) {
        this.url = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /**
     * Empty here; the real client needs this call before any reference is used.
     */
    public static void setAndroidContext(Context context) {
    }

    public Firebase child(String path) {
        return new Firebase(url + "/" + path);
    }

    public void setValue(Object value) {
        synchronized (values) {
            values.put(url, value);
        }
        Log.i("Firebase", url + " = " + value);
    }
}
