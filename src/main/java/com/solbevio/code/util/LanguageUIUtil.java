package com.solbevio.code.util;

import android.content.Context;

import com.solbevio.code.R;

import java.util.Locale;

/**
 * Questions about the UI language.
 */
public class LanguageUIUtil {
    private static LanguageUIUtil instance;
    private final Context context;

    private LanguageUIUtil(Context context) {
        this.context = context;
    }

    public static synchronized LanguageUIUtil getInstance(Context context) {
        if (instance == null) {
            instance = new LanguageUIUtil(context.getApplicationContext());
        }
        return instance;
    }

    private String language() {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getLanguage();
    }

    public boolean isChinese() {
        return "zh".equals(language());
    }

    /** Arabic or Hebrew (old code "iw", new code "he"): a right-to-left UI. */
    public boolean isArOrIw() {
        String language = language();
        return "ar".equals(language) || "iw".equals(language) || "he".equals(language);
    }

    /** The website for the UI language (a string resource, so values-xx folders can change it). */
    public String getWebUrl() {
        return context.getString(R.string.server_url);
    }
}
