// Stand-in for the StartApp SDK: no registry reachable here serves it, and no ad server exists here.
package com.startapp.android.publish.nativead;

public class NativeAdPreferences {

    public enum NativeAdBitmapSize {
        SIZE100X100
    }

    private int adsNumber = 1;
    private boolean autoBitmapDownload;
    private NativeAdBitmapSize imageSize;

    public NativeAdPreferences setAdsNumber(int adsNumber) {
        this.adsNumber = adsNumber;
        return this;
    }

    public NativeAdPreferences setAutoBitmapDownload(boolean autoBitmapDownload) {
        this.autoBitmapDownload = autoBitmapDownload;
        return this;
    }

    public NativeAdPreferences setImageSize(NativeAdBitmapSize imageSize) {
        this.imageSize = imageSize;
        return this;
    }
}
