package com.solbevio.code.business;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Shows a role's avatar from its stored image file, or the default image when there is none.
 */
public class ImageBusiness {

    public ImageBusiness(Context context) {
    }

    /** iconPath: a local image file; null, "", "0" and "null" mean none. */
    public void setIcon(ImageView view, String iconPath, int defaultResId) {
        Bitmap bitmap = iconPath == null || iconPath.isEmpty() || iconPath.equals("0") || iconPath.equals("null") ? null : BitmapFactory.decodeFile(iconPath);
        if (bitmap == null) {
            view.setImageResource(defaultResId);
        } else {
            view.setImageBitmap(bitmap);
        }
    }
}
