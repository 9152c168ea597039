package com.iflytek.inputmethod.aitalk;

/**
 * Keyboard state shared with the key handler.
 */
public final class InputHistory {
    public InputStateManager inputStateManager;
}
