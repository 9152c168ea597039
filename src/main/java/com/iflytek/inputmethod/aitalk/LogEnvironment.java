package com.iflytek.inputmethod.aitalk;

import android.content.Context;

/**
 * What the stats SDK is started with: the app context.
 */
public final class LogEnvironment {
    public static Context appContext;
    private static LogEnvironment instance;

    public static synchronized LogEnvironment getInstance(Context context) {
        if (instance == null) {
            appContext = context.getApplicationContext();
            instance = new LogEnvironment();
        }
        return instance;
    }
}
