/*
 * Shows a single text page with the app name followed by the version name that DataEngine reports.
 */
package com.solbevio.btcontrol.activity.setting;

import android.os.Bundle;
import android.widget.TextView;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.CommonWhiteActivity;
import com.solbevio.code.engine.DataEngine;

/**
 * About page: the app name and its version.
 */
public class AboutOkOkActivity extends CommonWhiteActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared text page layout is reused; only its text differs.
        setContentSubView(R.layout.activity_text_page, getString(R.string.about));
        ((TextView) findViewById(R.id.text_page_tv)).setText(getString(R.string.appName) + " " + DataEngine.getInstance(this).getVersionName());
    }
}
