package com.iflytek.inputmethod.aitalk;

/**
 * Settings of the in-app page screen, kept for the running process.
 */
public final class AiTalkConfig {

    private static boolean backKeyEvent;

    /** Links to "tel:" are opened only when this is set; nothing sets it, so they stay blocked. */
    static boolean telParseSupported;

    private AiTalkConfig() {
    }

    /** The screen's settings live only in memory: nothing to read. */
    public static void loadConfig() {
    }

    public static void setBackKeyEvent(boolean handled) {
        backKeyEvent = handled;
    }

    public static boolean isTelParseSupported() {
        return telParseSupported;
    }
}
