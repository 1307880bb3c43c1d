package com.solbevio.btcontrol.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.solbevio.btcontrol.R;

/**
 * Screen with a white title bar (back control and title) above its own layout. Clicks on views
 * other than the back control go to onOtherClick.
 */
public class CommonWhiteActivity extends SimpleActivity implements View.OnClickListener {

    private View backIcon;

    protected void setContentSubView(int layoutResId, String title) {
        setContentView(R.layout.activity_common_white);
        ((TextView) findViewById(R.id.common_title_tv)).setText(title);
        backIcon = findViewById(R.id.common_back_iv);
        backIcon.setOnClickListener(this);
        LayoutInflater.from(this).inflate(layoutResId, (ViewGroup) findViewById(R.id.common_content_fl), true);
    }

    @Override
    public void onClick(View v) {
        if (v == backIcon) {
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
