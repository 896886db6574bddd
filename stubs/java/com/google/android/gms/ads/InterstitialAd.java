// Stand-in for Google Play services (play-services-ads): no registry reachable here serves it, and no ad server exists here.
// An interstitial is never loaded, so it is never shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class InterstitialAd {

    private final Context context;
    private String adUnitId;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        Log.i("InterstitialAd", "no ad server: " + adUnitId + " not loaded");
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
