package com.solbevio.btcontrol.activity.setting;

import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solbevio.btcontrol.HttpsBusiness;
import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.CommonWhiteActivity;
import com.solbevio.code.listener.ApiImplListener;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.view.button.SwitchButton;

import java.lang.reflect.Type;

/**
 * One switch. On: signs in for Fitbit tokens, stores them and sets the Fitbit state to 2
 * (connected); a failed sign-in turns the switch back off. Off: sets the state to 0.
 */
public class FitBitActivity extends CommonWhiteActivity implements SwitchButton.OnChangedListener {

    private SwitchButton switchButton;
    private PrefsUtil prefsUtil;
    private HttpsBusiness mApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentSubView(R.layout.activity_link_switch, getString(R.string.fitBit));
        ((TextView) findViewById(R.id.link_label_tv)).setText(R.string.fitBitTip);
        prefsUtil = PrefsUtil.getInstance(this);
        mApi = new HttpsBusiness(this);
        switchButton = findViewById(R.id.link_sb);
        switchButton.setChecked(prefsUtil.getFitBitState() == 2);
        switchButton.setOnChangedListener(this);
    }

    @Override
    public void OnChanged(SwitchButton v, boolean checkState) {
        if (!checkState) {
            prefsUtil.setFitBitState(0);
            return;
        }
        mApi.setApiImplListener(new ApiImplListener() {
            @Override
            public void onSuccess(Object result, Type t) {
                JsonObject tokens = (JsonObject) result;
                prefsUtil.setFitBitAccessToken(tokens.get("access_token").getAsString());
                prefsUtil.setFitBitRefreshToken(tokens.get("refresh_token").getAsString());
                prefsUtil.setFitBitState(2);
            }

            @Override
            public void onFailure(String errTip, int status) {
                showToast(errTip);
                switchButton.setChecked(false);
            }
        });
        mApi.getSignInToken("fitbit");
    }
}
