/*
 * Gathers what a user would read on screen by walking a view tree depth-first in child order. Each
 * visible TextView's text and each word an ImageView draws is appended, one per line. lastWindow
 * gives the root view of the most recently added window, such as a popup, to pass to of().
 */
package com.solbevio.testing;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;


/** What a user reads: the text of the shown views and the words drawn on images, one a line; and the newest window (a popup). */
public final class ViewText {

    private ViewText() {
    }

    public static String of(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    private static void collect(View view, final StringBuilder text) {
        // A view that is not VISIBLE hides its whole subtree, so its children are not visited.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Subclasses of TextView, such as buttons and edit fields, are included as well.
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ImageView) {
            // The view draws onto a canvas that records the words instead of painting them; only
            // this drawText(String, float, float, Paint) overload is caught.
            view.draw(new Canvas() {
                @Override
                public void drawText(String word, float x, float y, Paint paint) {
                    text.append(word).append('\n');
                }
            });
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    public static View lastWindow(Activity activity) {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        // The newest window comes last in the list; if there are no windows, get(-1) throws.
        return views.get(views.size() - 1);
    }
}
