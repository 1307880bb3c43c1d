/*
 * Fills in the Fitbit parts of the shared link switch, keeping the link state and tokens in
 * PrefsUtil.
 */
package com.solbevio.btcontrol.activity.setting;

import android.os.Bundle;

import com.google.gson.JsonObject;
import com.solbevio.btcontrol.R;
import com.solbevio.code.util.PrefsUtil;

/**
 * The Fitbit switch: on stores the Fitbit tokens and sets the Fitbit state to 2 (connected); off sets it to 0.
 */
public class FitBitActivity extends LinkSwitchActivity {

    private PrefsUtil prefsUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before the shared onCreate, which calls isLinked and so already reads prefsUtil.
        prefsUtil = PrefsUtil.getInstance(this);
        onCreate(savedInstanceState, R.string.fitBit, R.string.fitBitTip);
    }

    @Override
    protected String service() {
        return "fitbit";
    }

    @Override
    protected boolean isLinked() {
        return prefsUtil.getFitBitState() == 2;
    }

    @Override
    protected void link(JsonObject tokens) {
        // The answer must hold both access_token and refresh_token; the state turns to 2 only
        // after both are stored.
        prefsUtil.setFitBitAccessToken(tokens.get("access_token").getAsString());
        prefsUtil.setFitBitRefreshToken(tokens.get("refresh_token").getAsString());
        prefsUtil.setFitBitState(2);
    }

    @Override
    protected void unlink() {
        prefsUtil.setFitBitState(0);
    }
}
