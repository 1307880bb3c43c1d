package com.solbevio.btcontrol.activity;

import android.widget.TextView;

import com.solbevio.btcontrol.R;

/**
 * Screen with a white title bar (back control and title) above its own layout.
 */
public class CommonWhiteActivity extends SimpleActivity {

    protected void setContentSubView(int layoutResId, String title) {
        setFrame(R.layout.activity_common_white, R.id.common_content_fl, R.id.common_back_iv, layoutResId);
        ((TextView) findViewById(R.id.common_title_tv)).setText(title);
    }
}
