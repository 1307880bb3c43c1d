/*
 * Gives every instance one Typeface, loaded from assets during the first construction and kept in
 * a static field for all later ones.
 */
package com.solbevio.view.text;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in the app's text font (assets/fonts/sanfranciscotext-medium-webfont.ttf).
 */
public class CustomTextView extends TextView {
    private static Typeface typeface;

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (typeface == null) {
            // Loaded through the application context, since the result outlives any single view.
            typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "fonts/sanfranciscotext-medium-webfont.ttf");
        }
        setTypeface(typeface);
    }
}
