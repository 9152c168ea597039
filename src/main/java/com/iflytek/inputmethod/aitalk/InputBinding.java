package com.iflytek.inputmethod.aitalk;

/**
 * Where views register for the editor's extracted text.
 */
public interface InputBinding {
    void addExtractedTextListener(ExtractedTextListener listener);

    void removeExtractedTextListener(ExtractedTextListener listener);
}
