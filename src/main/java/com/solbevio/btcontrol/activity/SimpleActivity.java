package com.solbevio.btcontrol.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of every screen: a FragmentActivity, so screens can host androidx fragments. The framed
 * screens put their own layout into a frame whose close control finishes the screen; clicks on
 * other views go to onOtherClick.
 */
public class SimpleActivity extends FragmentActivity implements View.OnClickListener {

    private View closeControl;

    /** Shows frameResId with layoutResId inside its contentId view; returns the closeId view. */
    protected View setFrame(int frameResId, int contentId, int closeId, int layoutResId) {
        setContentView(frameResId);
        closeControl = findViewById(closeId);
        closeControl.setOnClickListener(this);
        LayoutInflater.from(this).inflate(layoutResId, (ViewGroup) findViewById(contentId), true);
        return closeControl;
    }

    @Override
    public void onClick(View v) {
        if (v == closeControl) {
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
