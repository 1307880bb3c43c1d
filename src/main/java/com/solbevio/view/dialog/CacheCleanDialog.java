package com.solbevio.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.solbevio.code.R;

/**
 * A "clearing cache" spinner; start() shows it for a moment and then closes it.
 */
public class CacheCleanDialog extends PopupWindow {

    public CacheCleanDialog(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.dialog_cache_clean, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void start() {
        getContentView().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 1500);
    }
}
