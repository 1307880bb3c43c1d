/*
 * Shows the fixed help text from resources in the shared text page layout, the same one the about
 * and licences screens use.
 */
package com.solbevio.btcontrol.activity.setting;

import android.os.Bundle;
import android.widget.TextView;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.CommonWhiteActivity;

/**
 * Help page: a title and a text.
 */
public class HelpActivity extends CommonWhiteActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentSubView(R.layout.activity_text_page, getString(R.string.help));
        ((TextView) findViewById(R.id.text_page_tv)).setText(R.string.helpText);
    }
}
