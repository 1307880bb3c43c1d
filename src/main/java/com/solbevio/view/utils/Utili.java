/*
 * dip2px scales by the system display density without needing a Context, so 20 dp is 40 px at
 * density 2. size2sp uses the given context's metrics, which include the user's font scale.
 */
package com.solbevio.view.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.util.TypedValue;

/**
 * Size helpers for the chart views.
 */
public class Utili {

    public static float dip2px(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static float size2sp(float size, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, context.getResources().getDisplayMetrics());
    }

    public static float getTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so descent minus ascent is the full line height.
        return fm.descent - fm.ascent;
    }
}
