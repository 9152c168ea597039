package com.iflytek.inputmethod.aitalk;

public final class PanelInfo {
    /**
     * True for the Chinese context: every layout except English (1).
     */
    public static boolean isKeyboardEnabled(int layout) {
        return layout != 1;
    }
}
