package com.iflytek.inputmethod.aitalk;

public final class FeatureUtils {
    /**
     * English (layout 1) is a group of its own; Chinese, handwriting, speech, symbols and digits
     * share the Chinese group 0.
     */
    public static int getLanguageGroup(int layout) {
        return layout == 1 ? 1 : 0;
    }
}
