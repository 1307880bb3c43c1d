package com.solbevio.code;

import android.app.Application;
import android.content.Context;

/**
 * Base application of the library layer; keeps the application context for code that has none.
 */
public class MyAplication extends Application {
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }
}
