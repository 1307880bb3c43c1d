/*
 * Empties cache folders by walking them depth first and deleting each entry after its own
 * contents, so folders are already empty when removed.
 */
package com.solbevio.code.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class DataCleanManager {

    /** Deletes the contents of the app's internal and (when mounted) external cache folders. */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        // getExternalCacheDir can still return null while mounted, and deleteContents then returns
        // at once.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    /**
     * Leaves dir itself in place; a null or non-directory argument ends the recursion.
     */
    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        for (File file : dir.listFiles()) {
            deleteContents(file);
            file.delete();
        }
    }
}
