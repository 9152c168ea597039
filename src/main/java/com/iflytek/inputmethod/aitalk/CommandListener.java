package com.iflytek.inputmethod.aitalk;

/**
 * Receives the panels' messages; returns whether the message was handled.
 */
public interface CommandListener {
    boolean handleCommand(ImeMessage message);
}
