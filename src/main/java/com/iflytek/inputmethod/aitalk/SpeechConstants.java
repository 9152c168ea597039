package com.iflytek.inputmethod.aitalk;

public final class SpeechConstants {
    /**
     * Sentence-final marks dropped from the end of a final result.
     */
    public static final String[] END_PUNCTUATIONS = {"\u3002", "."};

    /**
     * Marks dropped from the end of a final result in chat and clock apps.
     */
    public static final String[] CHAT_END_PUNCTUATIONS = {"\u3002", ".", "\uff0c", ","};
}
