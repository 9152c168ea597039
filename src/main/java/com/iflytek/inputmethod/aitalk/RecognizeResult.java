package com.iflytek.inputmethod.aitalk;

/**
 * One online recognition result: the text heard so far, and the result as the engine sent it.
 */
public final class RecognizeResult {
    public String text;
    public Object detail;

    @Override
    public String toString() {
        return text;
    }
}
