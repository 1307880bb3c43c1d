/*
 * Shows the fixed licences text from resources in the shared text page layout, the same one the
 * about and help screens use.
 */
package com.solbevio.btcontrol.activity.setting;

import android.os.Bundle;
import android.widget.TextView;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.CommonWhiteActivity;

/**
 * Licences page: a title and a text.
 */
public class LiencesActivity extends CommonWhiteActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentSubView(R.layout.activity_text_page, getString(R.string.licences));
        ((TextView) findViewById(R.id.text_page_tv)).setText(R.string.licencesText);
    }
}
