package com.iflytek.inputmethod.aitalk;

/**
 * Settings of the in-app page screen, kept for the running process.
 */
public final class AiTalkConfig {

    /** Links to "tel:" are opened only when this is set; nothing sets it, so they stay blocked. */
    static boolean telParseSupported;

    private AiTalkConfig() {
    }

    /** The screen's settings live only in memory: nothing to read. */
    public static void loadConfig() {
    }

    /** Whether the page handles the back key: nothing in this app asks, so it is not kept. */
    public static void setBackKeyEvent(boolean handled) {
    }

    public static boolean isTelParseSupported() {
        return telParseSupported;
    }
}
