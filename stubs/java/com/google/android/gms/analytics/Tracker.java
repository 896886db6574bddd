// Stand-in for Google Play services (play-services-analytics): no registry reachable here serves it. Nothing leaves the device.
// Keeps every hit it is sent (with the screen name set at the time) and logs it.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final String trackingId;
    private String screenName;
    private final List<Map<String, String>> sentHits = new ArrayList<Map<String, String>>();

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(params);
        if (screenName != null) {
            hit.put("&cd", screenName);
        }
        sentHits.add(hit);
        Log.i("Tracker", trackingId + " " + hit);
    }

    public List<Map<String, String>> getSentHits() {
        return sentHits;
    }
}
