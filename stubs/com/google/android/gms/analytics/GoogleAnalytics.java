// Stand-in for the analytics library's entry point; its server can't be had here.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    // The one shared instance.
    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    // A tracker for the configuration resource; the stand-in reads nothing from it.
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
