/*
 * Checks native library files by existence, an optional exact length, and a match between the
 * app's package name and an XOR-encoded key. NativeLibLoader also uses matchesKey to compare a
 * file digest.
 */
package com.iflytek.inputmethod.aitalk;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public final class LibVerifier {
    private static final int[] expectedKey = {12, 0, 2, 65, 6, 9, 3, 22, 27, 10, 4, 65, 6, 1, 31, 26, 27, 2, 10, 27, 7, 0, 11, 65, 24, 10, 14, 29, 65, 0, 31, 31, 0};

    public static boolean matchesKey(String checksum, int[] key) {
        // Empty text with a null or empty key counts as a match; an empty side alone falls through
        // and fails the later checks.
        if (TextUtils.isEmpty(checksum) && (key == null || key.length == 0)) {
            return true;
        }

        if (checksum == null || key == null) {
            return false;
        }

        int length = checksum.length();
        if (length != key.length) {
            return false;
        }

        // Each key entry holds its character XOR 0x6f
        for (int i = 0; i < length; i++) {
            // For example, the character 'A' (0x41) would be stored as 0x41 ^ 0x6f = 0x2e.
            if (checksum.charAt(i) != (key[i] ^ 0x6f)) {
                return false;
            }
        }

        return true;
    }

    private static boolean checkPackageKey(Context context) {
        String packageName = context.getPackageName();
        return matchesKey(packageName, expectedKey);
    }

    /**
     * A positive minSize must equal the file length exactly, not just bound it; zero or less
     * checks no size.
     */
    public static boolean isValidLibFile(Context context, String path, long minSize) {
        if (!TextUtils.isEmpty(path) && new File(path).exists() && (minSize <= 0 || new File(path).length() == minSize) && checkPackageKey(context)) {
            return true;
        }
        return false;
    }

    public static boolean isValidInstalledLib(Context context, String baseName, long minSize) {
        // Looks in the storage root's lib folder using the platform file name, such as libfoo.so
        // for base name foo on Android.
        String filePath = StorageUtil.getRootPath(context) + File.separator + "lib" + File.separator + System.mapLibraryName(baseName);
        return isValidLibFile(context, filePath, minSize);
    }
}
