/*
 * Builds a notification showing the text "service" with the app icon. On Android 8 and later it
 * first registers a default-importance channel and attaches the builder to it. Older releases get
 * a builder without a channel.
 */
package com.solbevio.code.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;

import com.solbevio.code.R;

public class NotfiUtil {

    private static final String NOTIFICATION_CHANNEL_NAME = "weightRemind";

    public static Notification buildNotification(Context context) {
        Notification.Builder builder = null;
        Notification notification = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The package name is the channel id, so every call targets one shared channel, and
            // recreating an existing channel keeps the settings the user changed.
            String CHANNEL_ONE_ID = context.getPackageName();
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                    NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setShowBadge(true);
            // On Android 8 and later the channel must exist before posting, or a notification sent
            // to it is not shown.
            notificationManager.createNotificationChannel(notificationChannel);
            builder = new Notification.Builder(context.getApplicationContext(), CHANNEL_ONE_ID);
        } else {
            builder = new Notification.Builder(context.getApplicationContext());
        }
        builder.setContentText("service");
        // The system refuses a notification without a small icon.
        builder.setSmallIcon(R.mipmap.icon);
        // build() exists only from API 16, so older releases fall back to getNotification().
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            notification = builder.build();
        } else {
            notification = builder.getNotification();
        }
        return notification;
    }
}
