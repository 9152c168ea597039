/*
 * Host for a composing buffer, with a readiness check and an active switch.
 */
package com.iflytek.inputmethod.aitalk;

public interface SessionHost {
    ComposingBuffer getComposingBuffer();

    boolean isReady();

    void setActive(boolean active);
}
