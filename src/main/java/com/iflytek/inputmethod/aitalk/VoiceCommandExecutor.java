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
     * Takes the command's own words and the separator before them out of the editor, then runs
     * it: "delete" deletes the character before them, as the delete key does. Returns whether the
     * command ran.
     */
    public boolean execute(Bundle command) {
        if (!"delete".equals(command.getString("command"))) {
            return false;
        }
        textAnimator.cancel();
        textAnimator.clear();
        host.setComposingText("");
        host.replaceText((separator == null ? 0 : separator.length()) + 1, "", 0);
        separator = null;
        return true;
    }
}
