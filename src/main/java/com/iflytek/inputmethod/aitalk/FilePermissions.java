package com.iflytek.inputmethod.aitalk;

import java.io.File;

/**
 * File modes for files the app writes and then loads.
 */
public final class FilePermissions {
    private FilePermissions() {
    }

    /**
     * Makes the file readable and executable by everyone.
     */
    public static void apply(String path) {
        File file = new File(path);
        file.setReadable(true, false);
        file.setExecutable(true, false);
    }
}
