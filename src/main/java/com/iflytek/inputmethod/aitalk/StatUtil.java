package com.iflytek.inputmethod.aitalk;

import com.iflytek.statssdk.Logger;

import java.util.HashMap;

public final class StatUtil {
    /**
     * Records one operation event under its code.
     */
    public static void log(String code) {
        Logger.onEvent("oplog", code, new HashMap<String, String>());
    }
}
