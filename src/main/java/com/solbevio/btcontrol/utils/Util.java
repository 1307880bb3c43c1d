package com.solbevio.btcontrol.utils;

import android.content.Context;

import com.solbevio.btcontrol.R;
import com.solbevio.code.util.LogUtil;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.code.util.TimeUtil;
import com.solbevio.mode.WeightEntity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Util {

    private static final String TAG = "Util";

    /**
     * Logs the weighing as a Fitbit body-weight record (weight in kg, date, time) with the stored
     * Fitbit token. The request runs on its own thread; the answer is only logged.
     */
    public static void uploadDataToFitBit(WeightEntity entity, Context context) {
        // A weighing without a time is logged at the current time.
        String time = entity.getWeight_time() != null ? entity.getWeight_time() : TimeUtil.getCurDateAndTime();
        final String body = "weight=" + entity.getWeight() + "&date=" + time.substring(0, 10) + "&time=" + time.substring(11);
        final String token = PrefsUtil.getInstance(context).getFitBitAccessToken();
        final String address = context.getString(R.string.fitbit_url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Authorization", "Bearer " + token);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = conn.getOutputStream();
                    out.write(body.getBytes("UTF-8"));
                    out.close();
                    LogUtil.i(TAG, "Fitbit weight log: " + conn.getResponseCode());
                    conn.disconnect();
                } catch (IOException e) {
                    LogUtil.i(TAG, "Fitbit weight log failed: " + e);
                }
            }
        }).start();
    }
}
