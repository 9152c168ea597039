package com.iflytek.inputmethod.aitalk;

import java.io.File;

/**
 * The app's folder on the device's storage.
 */
public final class AppPaths {
    private AppPaths() {
    }

    /**
     * Ends with a separator.
     */
    public static String getBaseDir() {
        return PathUtils.getRootDir() + File.separator + "InputApp" + File.separator;
    }
}
