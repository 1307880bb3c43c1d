/*
 * Fills in the Google Fit parts of the shared link switch; the enabled flag lives in NewGoogleFit
 * and the token in PrefsUtil.
 */
package com.solbevio.btcontrol.activity.setting;

import android.os.Bundle;

import com.google.gson.JsonObject;
import com.solbevio.btcontrol.R;
import com.solbevio.code.business.NewGoogleFit;
import com.solbevio.code.util.PrefsUtil;

/**
 * The Google Fit switch: on stores the token under NewGoogleFit.KEY_TOKEN and enables the upload; off disables it.
 */
public class GoogleFitActivity extends LinkSwitchActivity {

    private NewGoogleFit googleFit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before the shared onCreate, whose isLinked call already needs it.
        googleFit = new NewGoogleFit(this);
        onCreate(savedInstanceState, R.string.googleFit, R.string.googleFitTip);
    }

    @Override
    protected String service() {
        return "googlefit";
    }

    @Override
    protected boolean isLinked() {
        return googleFit.isGoogleFitEnable();
    }

    @Override
    protected void link(JsonObject tokens) {
        // Only access_token is read from the answer; the upload is enabled after the token is
        // stored.
        PrefsUtil.getInstance(this).setValue(NewGoogleFit.KEY_TOKEN, tokens.get("access_token").getAsString());
        googleFit.setGoogleFitEnable(true);
    }

    @Override
    protected void unlink() {
        googleFit.setGoogleFitEnable(false);
    }
}
