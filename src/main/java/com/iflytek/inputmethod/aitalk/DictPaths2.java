package com.iflytek.inputmethod.aitalk;

/**
 * Both paths end with "/", so file names can be appended directly.
 */
public final class DictPaths2 {
    public static String getDictDir() {
        return PathUtils.getRootDir() + "/InputApp/dict/";
    }

    public static String getRnnDir() {
        return PathUtils.getRootDir() + "/InputApp/rnn/";
    }
}
