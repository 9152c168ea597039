package com.iflytek.inputmethod.aitalk;

/**
 * The dict and rnn folders under InputApp on the device's storage. Both paths end with "/", so
 * file names can be appended directly.
 */
public final class DictAndRnnPaths {
    public static String getDictDir() {
        return PathUtils.getRootDir() + "/InputApp/dict/";
    }

    public static String getRnnDir() {
        return PathUtils.getRootDir() + "/InputApp/rnn/";
    }
}
