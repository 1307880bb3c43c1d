/*
 * Builds a dialog from the token layout, with its content sized to width by height. The listener
 * given to setOnClickListener is attached to the login button only, so closing the dialog is left
 * to that listener.
 */
package com.solbevio.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.solbevio.code.R;

/**
 * Tells that the login has expired; its button goes to the login screen (the listener's job).
 */
public class TokenDialog extends BaseDialog {
    private final View loginButton;

    public TokenDialog(Context context, int width, int height) {
        super(context);
        dialog = new Dialog(context, R.style.dialog_style);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_token, null);
        dialog.addContentView(view, new LinearLayout.LayoutParams(width, height));
        loginButton = view.findViewById(R.id.token_login);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        loginButton.setOnClickListener(listener);
    }
}
