package com.iflytek.inputmethod.aitalk;

/**
 * Whether the semantic layer logs its steps; set at each session's begin.
 */
public final class SemanticLogger {
    public static boolean enabled;

    private SemanticLogger() {
    }
}
