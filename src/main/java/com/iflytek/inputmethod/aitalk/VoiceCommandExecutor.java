package com.iflytek.inputmethod.aitalk;

import android.os.Bundle;

/**
 * Carries out a voice command that CommandRules parsed; separator is the separator committed before
 * the command's utterance.
 */
public final class VoiceCommandExecutor {
    public String separator;
    private final ImeHost host;
    private final TextAnimator textAnimator;
    private final SpeechConfig config;

    public VoiceCommandExecutor(ImeHost host, TextAnimator textAnimator, SpeechConfig config) {
        this.host = host;
        this.textAnimator = textAnimator;
        this.config = config;
    }

    /**
     * Returns whether the command ran.
     */
    public boolean execute(Bundle command) {
        return false;
    }
}
