package com.solbevio.btcontrol.activity.setting;

import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solbevio.btcontrol.HttpsBusiness;
import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.CommonWhiteActivity;
import com.solbevio.code.listener.ApiImplListener;
import com.solbevio.view.button.SwitchButton;

import java.lang.reflect.Type;

/**
 * One switch linking an outside service. On: signs in for the service's tokens and enables the
 * upload; a failed sign-in turns the switch back off. Off: disables the upload.
 */
abstract class LinkSwitchActivity extends CommonWhiteActivity implements SwitchButton.OnChangedListener {

    private SwitchButton switchButton;
    private HttpsBusiness mApi;

    protected void onCreate(Bundle savedInstanceState, int title, int tip) {
        super.onCreate(savedInstanceState);
        setContentSubView(R.layout.activity_link_switch, getString(title));
        ((TextView) findViewById(R.id.link_label_tv)).setText(tip);
        mApi = new HttpsBusiness(this);
        switchButton = findViewById(R.id.link_sb);
        switchButton.setChecked(isLinked());
        switchButton.setOnChangedListener(this);
    }

    /** The service's name in the sign-in call. */
    protected abstract String service();

    protected abstract boolean isLinked();

    /** Stores the signed-in tokens and enables the upload. */
    protected abstract void link(JsonObject tokens);

    protected abstract void unlink();

    @Override
    public void OnChanged(SwitchButton v, boolean checkState) {
        if (!checkState) {
            unlink();
            return;
        }
        mApi.setApiImplListener(new ApiImplListener() {
            @Override
            public void onSuccess(Object result, Type t) {
                link((JsonObject) result);
            }

            @Override
            public void onFailure(String errTip, int status) {
                showToast(errTip);
                switchButton.setChecked(false);
            }
        });
        mApi.getSignInToken(service());
    }
}
