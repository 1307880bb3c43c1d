/*
 * Shows a plain Android toast with the given text and duration (Toast.LENGTH_SHORT or
 * LENGTH_LONG).
 */
package com.solbevio.code.util;

import android.content.Context;
import android.widget.Toast;

public class CustomToast {

    public static void showToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
