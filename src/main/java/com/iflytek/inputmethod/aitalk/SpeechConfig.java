package com.iflytek.inputmethod.aitalk;

import android.content.Context;

import com.iflytek.inputmethod.wear.oppo.R;

/**
 * The speech settings the voice commands rest on: the sentence-final marks and the command words.
 */
public final class SpeechConfig {
    private static final String END_MARKS = "\u3002.\uff1f?\uff01!";
    private final Context context;
    /**
     * The words of the delete command.
     */
    public String[] deleteWords = new String[0];
    /**
     * Particles that may follow a command word, as in "删除吧".
     */
    public String particles = "";

    public SpeechConfig(Context context) {
        this.context = context;
    }

    /**
     * Loads the command words from the resources.
     */
    public void load() {
        deleteWords = context.getResources().getStringArray(R.array.speech_command_delete);
        particles = context.getString(R.string.speech_command_particles);
    }

    public boolean isEndMark(String mark) {
        return mark != null && mark.length() == 1 && END_MARKS.contains(mark);
    }
}
