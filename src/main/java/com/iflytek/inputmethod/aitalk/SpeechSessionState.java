package com.iflytek.inputmethod.aitalk;

/**
 * The state of one speech session: 0 idle, 1 recording, 2 waiting for the result.
 */
public final class SpeechSessionState {
    public int state;
}
