package com.iflytek.inputmethod.aitalk;

import android.view.inputmethod.ExtractedText;

/**
 * A view mirroring the editor's text.
 */
public interface ExtractedTextListener {
    /**
     * A new input started; the view requests the text again.
     */
    void onInputStarted();

    boolean isViewShown();

    void onExtractedTextUpdated(int token, ExtractedText text);
}
