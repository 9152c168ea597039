package com.iflytek.inputmethod.aitalk;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Files on the device's storage.
 */
public final class StorageUtil {
    private StorageUtil() {
    }

    /**
     * The file's text, or null when it cannot be read.
     */
    public static String readTextFile(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static long getFileSize(File file) {
        return file.length();
    }

    /** The app's own data directory. */
    public static String getRootPath(Context context) {
        return context.getApplicationInfo().dataDir;
    }
}
