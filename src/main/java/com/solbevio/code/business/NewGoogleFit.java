/*
 * Builds one Google Fit weight data point from a weighing and posts it, next to a stored on/off
 * switch that it never checks itself. isGoogleFitEnable and setGoogleFitEnable keep the switch as
 * the string "1" or "0", so callers must check it before calling buildFitnessBody.
 * buildFitnessBody assembles the JSON on the calling thread, reads the token there, and leaves
 * only the HTTP exchange to a new thread. A send reports nothing back to its caller.
 */
package com.solbevio.code.business;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solbevio.code.R;
import com.solbevio.code.util.LogUtil;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.code.util.TimeUtil;
import com.solbevio.mode.WeightEntity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Timestamp;

/**
 * Google Fit upload of body weight. The switch and the Google Fit token (stored under KEY_TOKEN
 * by the sign-in screen) are kept in PrefsUtil. The record is POSTed as a Fit dataset body to
 * R.string.google_fit_url with "Authorization: Bearer token".
 */
public class NewGoogleFit {
    private static final String TAG = "NewGoogleFit";
    public static final int GOOGLE_FIT_PERMISSIONS_REQUEST_CODE = 530;
    public static final String KEY_TOKEN = "google_fit_token";
    private static final String KEY_ENABLE = "google_fit_enable";
    private final Context context;
    private final PrefsUtil prefsUtil;

    public NewGoogleFit(Context context) {
        this.context = context;
        prefsUtil = PrefsUtil.getInstance(context);
    }

    public boolean isGoogleFitEnable() {
        // A missing key reads as "0", so Google Fit is off until it is switched on, and any stored
        // value other than "1" also counts as off.
        return "1".equals(prefsUtil.getValue(KEY_ENABLE, "0"));
    }

    public void setGoogleFitEnable(boolean enable) {
        prefsUtil.setValue(KEY_ENABLE, enable ? "1" : "0");
    }

    /** Sends the weighing's weight (kg), timed at its weight_time (now without one), on a background thread. */
    public void buildFitnessBody(WeightEntity entity) {
        // The fallback time must parse with Timestamp.valueOf too, or the call throws here on the
        // caller's thread before any thread starts.
        String time = entity.getWeight_time() != null ? entity.getWeight_time() : TimeUtil.getCurDateAndTime();
        // Timestamp.valueOf reads the text in the device's default time zone and gives
        // milliseconds, which are scaled to nanoseconds: 1,000 ms becomes 1,000,000,000 ns.
        long nanos = Timestamp.valueOf(time).getTime() * 1000000L;
        JsonObject value = new JsonObject();
        value.addProperty("fpVal", entity.getWeight());
        JsonArray values = new JsonArray();
        values.add(value);
        JsonObject point = new JsonObject();
        point.addProperty("dataTypeName", "com.google.weight");
        // Start and end are the same, so the point marks an instant rather than a span.
        point.addProperty("startTimeNanos", nanos);
        point.addProperty("endTimeNanos", nanos);
        point.add("value", values);
        JsonArray points = new JsonArray();
        points.add(point);
        final JsonObject body = new JsonObject();
        body.addProperty("dataSourceId", "raw:com.google.weight:" + context.getPackageName());
        // The dataset's range is set to that single instant, so it exactly covers its one point.
        body.addProperty("minStartTimeNs", nanos);
        body.addProperty("maxEndTimeNs", nanos);
        body.add("point", points);
        final String url = context.getString(R.string.google_fit_url);
        // With no stored token this is empty, and the header is sent as just "Bearer ".
        final String token = prefsUtil.getValue(KEY_TOKEN, "");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    conn.setRequestProperty("Authorization", "Bearer " + token);
                    OutputStream out = conn.getOutputStream();
                    out.write(body.toString().getBytes("UTF-8"));
                    out.close();
                    // The status code is only logged, and calling getResponseCode is what waits
                    // for the server's answer.
                    LogUtil.i(TAG, "Google Fit answer " + conn.getResponseCode());
                    conn.disconnect();
                } catch (Exception e) {
                    // Network and I/O errors end the thread here and never reach the caller.
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
