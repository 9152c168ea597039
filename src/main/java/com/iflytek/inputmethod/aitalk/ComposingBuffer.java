package com.iflytek.inputmethod.aitalk;

/**
 * The text the keyboard is composing in the editor.
 */
public interface ComposingBuffer {
    String getText();

    /**
     * Up to length chars of the composing text; a negative length gives all of it.
     */
    String getText(int length);

    /**
     * The editor's selection, {start, end}.
     */
    int[] getSelection();

    /**
     * The editor's cursor, -1 when unknown.
     */
    int getCursorPosition();
}
