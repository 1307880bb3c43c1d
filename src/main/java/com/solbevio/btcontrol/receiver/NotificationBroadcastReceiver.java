package com.solbevio.btcontrol.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solbevio.btcontrol.service.MusicService;
import com.solbevio.code.WholeClasss;

/**
 * Reminder notification taps and dismissals: both stop the reminder sound, and a tap also opens
 * the app at its start screen.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.stopService(new Intent(context, MusicService.class));
        if ("notification_clicked".equals(intent.getAction())) {
            Intent start = new Intent(context, WholeClasss.get("InitActivity"));
            start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(start);
        }
    }
}
