// Stand-in for Google Play services (play-services-ads): no registry reachable here serves it, and no ad server exists here.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
