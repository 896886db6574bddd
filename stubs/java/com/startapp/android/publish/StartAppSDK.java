// Stand-in for the StartApp SDK: no registry reachable here serves it, and no ad server exists here.
package com.startapp.android.publish;

import android.app.Activity;
import android.util.Log;

public class StartAppSDK {

    public static void init(Activity activity, String developerId, String appId, boolean enableReturnAds) {
        Log.i("StartAppSDK", "init " + developerId + "/" + appId + " (no ad server)");
    }
}
