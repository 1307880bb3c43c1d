/*
 * Returns at once when the app may post notifications. Otherwise it shows an alert whose positive
 * button opens this package's system settings, and whose cancel button only closes the alert.
 */
package com.solbevio.view.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.solbevio.code.R;

/**
 * Checks that the app may post notifications (the weigh-in reminders); if not, offers the system
 * notification settings.
 */
public class NotificationUtil {

    public static void checkNotificationEnable(final Activity activity) {
        if (NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.notificationOffTip)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.notificationOpen, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent;
                        // From Android 8.0 (API 26) there is a page for the app's own notification
                        // settings, which takes the package as an extra. Older versions use the
                        // app details page instead, addressed by a package: URI.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                        } else {
                            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", activity.getPackageName(), null));
                        }
                        activity.startActivity(intent);
                    }
                })
                .show();
    }
}
