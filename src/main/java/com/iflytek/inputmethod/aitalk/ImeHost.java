package com.iflytek.inputmethod.aitalk;

import android.content.Context;
import android.view.inputmethod.InputConnection;

/**
 * The editor as the keyboard's parts see it: reads, commits and composing text go through here.
 */
public interface ImeHost {
    Context getContext();

    /**
     * The current editor's connection, null when no input is started.
     */
    InputConnection getInputConnection();

    SessionHost getSessionHost();

    /**
     * Ends the editor's composing text before a commit or a mode change.
     */
    void syncEditor();

    /**
     * Closes the keyboard.
     */
    void hideKeyboard();

    /**
     * Types one char; '\n' performs the editor's action, or a newline when it has none.
     */
    void sendChar(char c);

    void replaceText(int before, String text, int after);

    void commitText(String text);

    /**
     * Commits text that comes from the given source (0x06000000 and 0x07000000 are speech).
     */
    void commitTextWithFlags(int source, String text, int extra);

    String getTextBeforeCursor(int length);

    String getTextAfterCursor(int length);

    /**
     * Drops the keyboard's composing text and candidates.
     */
    void resetInput();

    String toTraditional(String text);

    String toSimplified(String text);

    void finishComposing();

    /**
     * Shows text as the editor's composing text (recognised speech while it is typed).
     */
    void setComposingText(String text);

    int getCursorPosition();

    void moveCursor(int position, int extra);

    /**
     * Replaces the replaceLength chars after the cursor with text, committed or as composing text.
     */
    void showHighlightedText(CharSequence text, int replaceLength, boolean commit);
}
