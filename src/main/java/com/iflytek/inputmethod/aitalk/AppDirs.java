package com.iflytek.inputmethod.aitalk;

import android.content.Context;

import java.io.File;

/**
 * The app's own folders.
 */
public final class AppDirs {
    private AppDirs() {
    }

    /**
     * The app's data folder, ending with a separator.
     */
    public static String getDataDir(Context context) {
        return context.getApplicationInfo().dataDir + File.separator;
    }
}
