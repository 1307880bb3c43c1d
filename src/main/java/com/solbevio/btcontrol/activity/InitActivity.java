/*
 * Picks the first real screen at start: DataEngine is asked whether an account is logged in or the
 * visitor flag holds "visitor", and the matching screen opens.
 */
package com.solbevio.btcontrol.activity;

import android.content.Intent;
import android.os.Bundle;

import com.solbevio.btcontrol.activity.account.LoginOrRegisterActivity;
import com.solbevio.code.engine.DataEngine;

/**
 * Launcher: a stored account or the visitor flag opens MainActivity, anything else the login
 * screen.
 */
public class InitActivity extends SimpleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataEngine dataEngine = DataEngine.getInstance(this);
        if (dataEngine.isAccountLogined() || dataEngine.getVisitor(MainActivity.CUR_IS_VISTOR).equals("visitor")) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            startActivity(new Intent(this, LoginOrRegisterActivity.class));
        }
        // Finishing the launcher keeps it off the back stack, so back from the next screen does
        // not land here.
        finish();
    }
}
