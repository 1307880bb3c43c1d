package com.solbevio.btcontrol.activity.setting;

import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solbevio.btcontrol.HttpsBusiness;
import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.CommonWhiteActivity;
import com.solbevio.code.business.NewGoogleFit;
import com.solbevio.code.listener.ApiImplListener;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.view.button.SwitchButton;

import java.lang.reflect.Type;

/**
 * One switch. On: signs in for a Google Fit token, stores it under NewGoogleFit.KEY_TOKEN and
 * enables the upload; a failed sign-in turns the switch back off. Off: disables the upload.
 */
public class GoogleFitActivity extends CommonWhiteActivity implements SwitchButton.OnChangedListener {

    private SwitchButton switchButton;
    private NewGoogleFit googleFit;
    private HttpsBusiness mApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentSubView(R.layout.activity_link_switch, getString(R.string.googleFit));
        ((TextView) findViewById(R.id.link_label_tv)).setText(R.string.googleFitTip);
        googleFit = new NewGoogleFit(this);
        mApi = new HttpsBusiness(this);
        switchButton = findViewById(R.id.link_sb);
        switchButton.setChecked(googleFit.isGoogleFitEnable());
        switchButton.setOnChangedListener(this);
    }

    @Override
    public void OnChanged(SwitchButton v, boolean checkState) {
        if (!checkState) {
            googleFit.setGoogleFitEnable(false);
            return;
        }
        mApi.setApiImplListener(new ApiImplListener() {
            @Override
            public void onSuccess(Object result, Type t) {
                PrefsUtil.getInstance(GoogleFitActivity.this).setValue(NewGoogleFit.KEY_TOKEN, ((JsonObject) result).get("access_token").getAsString());
                googleFit.setGoogleFitEnable(true);
            }

            @Override
            public void onFailure(String errTip, int status) {
                showToast(errTip);
                switchButton.setChecked(false);
            }
        });
        mApi.getSignInToken("googlefit");
    }
}
