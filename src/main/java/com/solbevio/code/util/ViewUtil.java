package com.solbevio.code.util;

import android.content.Context;

public class ViewUtil {
    private static final long MIN_CLICK_DELAY = 500;
    private static long lastClickTime;

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** True when the click is accepted: at least MIN_CLICK_DELAY ms after the previous accepted one. */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_CLICK_DELAY) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
