package com.iflytek.inputmethod.aitalk;

/**
 * Types shared with the offline engine.
 */
public final class AitalkTypes {
    private AitalkTypes() {
    }

    public enum Language {
        ChineseSms
    }
}
