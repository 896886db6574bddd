// Stand-in for the StartApp SDK: no registry reachable here serves it, and no ad server exists here.
// loadAd reports onFailedToReceiveAd (nothing to receive) and the list of native ads stays empty.
package com.startapp.android.publish.nativead;

import android.content.Context;

import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;

import java.util.ArrayList;

public class StartAppNativeAd extends Ad {

    private final Context context;
    private final ArrayList<NativeAdDetails> nativeAds = new ArrayList<NativeAdDetails>();

    public StartAppNativeAd(Context context) {
        this.context = context;
    }

    public boolean loadAd(NativeAdPreferences preferences, AdEventListener listener) {
        if (listener != null) {
            listener.onFailedToReceiveAd(this);
        }
        return false;
    }

    public ArrayList<NativeAdDetails> getNativeAds() {
        return nativeAds;
    }
}
