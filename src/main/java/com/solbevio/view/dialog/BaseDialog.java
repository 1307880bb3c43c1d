/*
 * Keeps a Dialog that each subclass creates and assigns in its constructor. showDialog and dismiss
 * do nothing while it is null, and each acts only when the current showing state calls for it.
 */
package com.solbevio.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

/**
 * Holds a Dialog that a subclass builds, and shows or dismisses it.
 */
public class BaseDialog {
    protected Context context;
    protected Dialog dialog;

    public BaseDialog(Context context) {
        this.context = context;
    }

    public void showDialog() {
        // Skips showing when the context is an Activity that is finishing.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
