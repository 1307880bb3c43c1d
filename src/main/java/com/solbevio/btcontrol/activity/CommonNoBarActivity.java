package com.solbevio.btcontrol.activity;

import android.widget.ImageView;

import com.solbevio.btcontrol.R;

/**
 * Screen without a title bar: its own layout under a close icon.
 */
public class CommonNoBarActivity extends SimpleActivity {

    protected ImageView closeIcon;

    protected void setContentSubView(int layoutResId) {
        closeIcon = (ImageView) setFrame(R.layout.activity_common_no_bar, R.id.common_no_bar_content_fl,
                R.id.common_close_iv, layoutResId);
    }
}
