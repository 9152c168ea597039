package com.iflytek.inputmethod.aitalk;

/**
 * Hears when a handwriting view joins and leaves its window.
 */
public interface WindowAttachListener {
    void onAttached(HandWriteView view);

    void onDetached(HandWriteView view);
}
