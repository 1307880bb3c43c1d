/*
 * Displays the stored account's e-mail and reports a logout request to the caller through the
 * result.
 */
package com.solbevio.btcontrol.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.CommonWhiteActivity;
import com.solbevio.code.engine.DataEngine;

/**
 * Shows the account's e-mail. "Log out" returns RESULT_OK; SettingActivity then logs out.
 */
public class AccountActivity extends CommonWhiteActivity {

    private View logout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentSubView(R.layout.activity_account, getString(R.string.account));
        ((TextView) findViewById(R.id.account_email_tv)).setText(DataEngine.getInstance(this).getAccount().getEmail());
        logout = findViewById(R.id.account_logout_tv);
        logout.setOnClickListener(this);
    }

    @Override
    protected void onOtherClick(View v) {
        // Only the logout view reaches here; leaving by the back control finishes without
        // setResult, so the caller then gets RESULT_CANCELED and sees no logout request.
        if (v == logout) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
