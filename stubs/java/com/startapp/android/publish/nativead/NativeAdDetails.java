// Stand-in for the StartApp SDK: no registry reachable here serves it, and no ad server exists here.
package com.startapp.android.publish.nativead;

import android.content.Context;
import android.graphics.Bitmap;

public interface NativeAdDetails {
    String getTitle();

    String getInstalls();

    String getCategory();

    Bitmap getImageBitmap();

    void sendClick(Context context);

    void sendImpression(Context context);
}
