package com.iflytek.inputmethod.aitalk;

/**
 * Recognised text that a cloud edit applies to; state becomes 1 once an edit was shown.
 */
public final class SpeechText {
    public CharSequence text;
    public int state;

    /**
     * A cloud edit: type 1 inserts text at start, 2 replaces start..end with it, 3 colours start..end.
     */
    public static final class Edit {
        public int type;
        public int start;
        public int end;
        public String text;
    }
}
