package com.iflytek.inputmethod.aitalk;

import android.os.Environment;

/**
 * Root folders of the device's storage.
 */
public final class PathUtils {
    private PathUtils() {
    }

    public static String getRootDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
