package com.solbevio.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

import com.solbevio.code.R;

/**
 * A spinner in a dialog. getShowDialog builds it; showDialog shows it.
 */
public class LoadDialog extends BaseDialog {

    private LoadDialog(Activity activity) {
        super(activity);
        dialog = new Dialog(activity, R.style.dialog_style);
        dialog.setContentView(new ProgressBar(activity));
    }

    public static LoadDialog getShowDialog(Activity activity) {
        return new LoadDialog(activity);
    }
}
