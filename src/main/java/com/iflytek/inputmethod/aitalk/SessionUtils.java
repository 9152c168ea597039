/*
 * Makes a session id: a random UUID as 32 hex digits with no hyphens.
 */
package com.iflytek.inputmethod.aitalk;

/**
 * Ids of client sessions.
 */
public final class SessionUtils {
    private SessionUtils() {
    }

    public static String createSessionId() {
        return SparseArrayJson.generateUid();
    }
}
