package com.iflytek.inputmethod.aitalk;

/**
 * What the session keeps of the text typed into the editor.
 */
public interface SessionData {
    int getCursor();

    void reset();
}
