package com.iflytek.inputmethod.aitalk;

/**
 * Both paths end with "/", so file names can be appended directly.
 */
public final class DictPaths2 {
    public static String getDictDir() {
        return ExternalStorage.getPath() + "/InputApp/dict/";
    }

    public static String getRnnDir() {
        return ExternalStorage.getPath() + "/InputApp/rnn/";
    }
}
