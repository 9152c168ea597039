package com.iflytek.inputmethod.aitalk;

/**
 * One recognised word: its candidates, best first.
 */
public final class RecognitionWord {
    public String[] candidates;
}
