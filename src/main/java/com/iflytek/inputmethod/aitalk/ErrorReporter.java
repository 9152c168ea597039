package com.iflytek.inputmethod.aitalk;

public final class ErrorReporter {
    /**
     * Logs an error the speech engine ran into.
     */
    public static void report(Throwable error) {
        DebugLog.error("ErrorReporter", "speech engine error", error);
    }
}
