package com.iflytek.inputmethod.aitalk;

/**
 * Stands in for the maker's input statistics buffer, which is flushed to its stats SDK. Nothing is
 * buffered here: the events go straight to the stats stand-in (com.iflytek.statssdk.Logger).
 */
public final class InputStats {
    public static void flush() {
    }
}
