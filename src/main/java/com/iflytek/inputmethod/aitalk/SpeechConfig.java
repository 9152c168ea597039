package com.iflytek.inputmethod.aitalk;

import android.content.Context;

/**
 * The speech settings the voice commands rest on: the sentence-final marks.
 */
public final class SpeechConfig {
    private static final String END_MARKS = "\u3002.\uff1f?\uff01!";
    private final Context context;

    public SpeechConfig(Context context) {
        this.context = context;
    }

    /**
     * Loads the command phrases; the speech issue fills them.
     */
    public void load() {
    }

    public boolean isEndMark(String mark) {
        return mark != null && mark.length() == 1 && END_MARKS.contains(mark);
    }
}
