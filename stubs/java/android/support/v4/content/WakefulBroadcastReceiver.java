// Stand-in for support-v4's android.support.v4.content.WakefulBroadcastReceiver: the app's support classes are all
// stand-ins (see NotificationCompat). Starts the service; holds no real wake lock, only marks the intent.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public abstract class WakefulBroadcastReceiver extends BroadcastReceiver {

    private static final String EXTRA_WAKE_LOCK_ID = "android.support.content.wakelockid";
    private static int nextId = 1;

    public static ComponentName startWakefulService(Context context, Intent intent) {
        synchronized (WakefulBroadcastReceiver.class) {
            intent.putExtra(EXTRA_WAKE_LOCK_ID, nextId++);
        }
        return context.startService(intent);
    }

    public static boolean completeWakefulIntent(Intent intent) {
        return intent != null && intent.getIntExtra(EXTRA_WAKE_LOCK_ID, 0) != 0;
    }
}
