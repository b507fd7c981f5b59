package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;

/**
 * Stand-in for AndroidX's NotificationCompat: only its builder, e_2, which hands each setting on to
 * android.app.Notification.Builder.
 */
public class h {
    public static class e_2 {
        private final Notification.Builder builder;

        public e_2(Context context, String channelId) {
            // Notification.Builder(context, channelId) exists only from API 26, whereas
            // NotificationCompat's builder also runs on older versions.
            builder = new Notification.Builder(context, channelId);
        }

        public e_2 e(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public e_2 b(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public e_2 a(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public e_2 a(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        @SuppressWarnings("deprecation")
        public e_2 a(Uri sound) {
            builder.setSound(sound);
            return this;
        }

        public e_2 a(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public Notification a() {
            return builder.build();
        }
    }
}
