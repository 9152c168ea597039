package com.iflytek.inputmethod.aitalk;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The voice commands: which recognised texts are commands, what each one asks for, and which may
 * be recognised by the cloud.
 */
public final class CommandRules {
    public static final String TAG = "CommandRules";
    public final List<String> cloudPatterns = new ArrayList<>();
    public String charFilter;
    private final SpeechConfig config;

    public CommandRules(SpeechConfig config) {
        this.config = config;
    }

    public boolean isCommand(String text) {
        return parseCommand(text) != null;
    }

    /**
     * The command a text asks for, null when it is none.
     */
    public Bundle parseCommand(String text) {
        return null;
    }
}
