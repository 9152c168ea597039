package com.iflytek.inputmethod.aitalk;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The voice commands: which recognised texts are commands, what each one asks for, and which may
 * be recognised by the cloud.
 */
public final class CommandRules {
    public static final String TAG = "CommandRules";
    /**
     * Texts the cloud may take as commands: deleting a named text.
     */
    public final List<String> cloudPatterns = new ArrayList<>(Arrays.asList("^(删除|删掉).{1,10}(。)?$"));
    /**
     * The particles after which "删除" is still the local command.
     */
    public String charFilter;
    /**
     * The phrases of the local commands.
     */
    public final List<String> phrases;
    private final SpeechConfig config;

    public CommandRules(SpeechConfig config) {
        this.config = config;
        this.charFilter = config.particles;
        this.phrases = Arrays.asList(config.deleteWords);
    }

    public boolean isCommand(String text) {
        return parseCommand(text) != null;
    }

    /**
     * The command a text asks for, null when it is none: a delete word alone, or followed by one
     * particle, asks for "delete" (case and surrounding spaces aside).
     */
    public Bundle parseCommand(String text) {
        String said = text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
        for (String word : phrases) {
            if (said.equals(word) || said.length() == word.length() + 1 && said.startsWith(word)
                    && charFilter.indexOf(said.charAt(word.length())) >= 0) {
                Bundle command = new Bundle();
                command.putString("command", "delete");
                return command;
            }
        }
        return null;
    }
}
