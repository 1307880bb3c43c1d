/*
 * Hands out one shared CacheUtil, made on first call; it holds no state, and the context argument
 * plays no part.
 */
package com.solbevio.code.util;

import android.content.Context;

/**
 * The app's cache holder, one per process.
 */
public class CacheUtil {
    private static CacheUtil instance;

    private CacheUtil() {
    }

    public static synchronized CacheUtil getInstance(Context context) {
        if (instance == null) {
            instance = new CacheUtil();
        }
        return instance;
    }
}
