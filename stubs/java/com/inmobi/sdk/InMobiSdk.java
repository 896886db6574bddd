// Stand-in for the InMobi SDK: no registry reachable here serves it, and no ad server exists here. init only logs.
package com.inmobi.sdk;

import android.content.Context;
import android.util.Log;

public final class InMobiSdk {

    private InMobiSdk() {
    }

    public static void init(Context context, String accountId) {
        Log.i("InMobiSdk", "init " + accountId + " (no ad server)");
    }
}
