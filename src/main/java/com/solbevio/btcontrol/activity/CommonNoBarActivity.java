package com.solbevio.btcontrol.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.solbevio.btcontrol.R;

/**
 * Screen without a title bar: its own layout under a close icon. Clicks on views other than the
 * close icon go to onOtherClick.
 */
public class CommonNoBarActivity extends SimpleActivity implements View.OnClickListener {

    protected ImageView closeIcon;

    protected void setContentSubView(int layoutResId) {
        setContentView(R.layout.activity_common_no_bar);
        closeIcon = (ImageView) findViewById(R.id.common_close_iv);
        closeIcon.setOnClickListener(this);
        LayoutInflater.from(this).inflate(layoutResId, (ViewGroup) findViewById(R.id.common_no_bar_content_fl), true);
    }

    @Override
    public void onClick(View v) {
        if (v == closeIcon) {
            finish();
        } else {
            onOtherClick(v);
        }
    }

    protected void onOtherClick(View v) {
    }

    protected void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
