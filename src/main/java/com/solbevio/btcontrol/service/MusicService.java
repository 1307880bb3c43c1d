package com.solbevio.btcontrol.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.IBinder;

import com.solbevio.code.util.NotfiUtil;

/**
 * Weigh-in reminder sound: runs in the foreground, plays the default alarm sound once and stops.
 * A second start while playing only renews the foreground state.
 */
public class MusicService extends Service {

    private static final int NOTIFICATION_ID = 1002;
    private MediaPlayer mediaPlayer;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(NOTIFICATION_ID, NotfiUtil.buildNotification(this));
        if (mediaPlayer == null) {
            // create returns null when the sound cannot be opened.
            mediaPlayer = MediaPlayer.create(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
            if (mediaPlayer == null) {
                stopSelf();
                return START_NOT_STICKY;
            }
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopSelf();
                }
            });
            mediaPlayer.start();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        stopForeground(true);
    }
}
