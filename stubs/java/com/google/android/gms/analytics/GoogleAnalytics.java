// Stand-in for Google Play services (play-services-analytics): no registry reachable here serves it. Nothing leaves the device.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    /**
     * This stub never reads the XML config resource, unlike the library's newTracker(int), which
     * loads tracker settings from it.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker("xml/" + configResId);
    }

    public void reportActivityStart(Activity activity) {
        Log.i("GoogleAnalytics", "activity start: " + activity.getClass().getName());
    }

    public void reportActivityStop(Activity activity) {
        Log.i("GoogleAnalytics", "activity stop: " + activity.getClass().getName());
    }
}
