// Stand-in for the StartApp SDK: no registry reachable here serves it, and no ad server exists here.
// No exit ad is ever loaded, so onBackPressed shows nothing.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd extends Ad {

    private final Context context;

    public StartAppAd(Context context) {
        this.context = context;
    }

    public void onBackPressed() {
    }
}
