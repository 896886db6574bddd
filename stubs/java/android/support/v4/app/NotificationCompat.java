// Stand-in for support-v4's android.support.v4.app.NotificationCompat: the support-v4 that Maven Central serves (r7)
// lacks BigTextStyle. Builds a real android.app.Notification through android.app.Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

public class NotificationCompat {

    public static abstract class Style {
        abstract Notification.Style toFrameworkStyle();
    }

    public static class BigTextStyle extends Style {
        private CharSequence bigText;

        public BigTextStyle() {
        }

        public BigTextStyle bigText(CharSequence cs) {
            bigText = cs;
            return this;
        }

        Notification.Style toFrameworkStyle() {
            return new Notification.BigTextStyle().bigText(bigText);
        }
    }

    public static class Builder {
        private static final String CHANNEL_ID = "default";
        private final Notification.Builder builder;

        /**
         * On Android 8.0 and later this stub creates a channel with id "default" and posts to it.
         * The support library's NotificationCompat.Builder creates no channel of its own.
         */
        public Builder(Context context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.createNotificationChannel(
                        new NotificationChannel(CHANNEL_ID, "Default", NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(context, CHANNEL_ID);
            } else {
                builder = new Notification.Builder(context);
            }
        }

        public Builder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public Builder setStyle(Style style) {
            builder.setStyle(style.toFrameworkStyle());
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public Notification build() {
            return builder.build();
        }
    }
}
