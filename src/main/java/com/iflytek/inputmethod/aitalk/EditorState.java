package com.iflytek.inputmethod.aitalk;

/**
 * The candidate highlighted on the keyboard, -1 when none.
 */
public interface EditorState {
    int getCursorPosition();

    void clearSelection();

    boolean hasSelection();
}
