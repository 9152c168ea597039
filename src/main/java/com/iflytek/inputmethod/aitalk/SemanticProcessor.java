package com.iflytek.inputmethod.aitalk;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

/**
 * Decides whether what is being said may become a command over the editor's text.
 */
public final class SemanticProcessor {
    /**
     * The command phrases come with each session, so nothing is read from the resources.
     */
    public SemanticProcessor(Resources resources, Context context) {
    }

    /**
     * True when the editor holds text and the sentence so far begins one of the command phrases.
     */
    public boolean mayBeCommand(String userText, int cursorStart, int cursorEnd, String sentence, String cmd) {
        return !TextUtils.isEmpty(userText) && !TextUtils.isEmpty(userText.trim())
                && SpeechSemanticManagerWrapper.matchCommit(null, sentence, cmd, null, false, false).first != 1;
    }
}
