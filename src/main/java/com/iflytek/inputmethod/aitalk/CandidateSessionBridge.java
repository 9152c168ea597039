/*
 * Turns the engine's input callbacks into calls on the editor session. Chars, text and keys go to
 * the session, and onStart and onEnd bracket them as one batch edit.
 */
package com.iflytek.inputmethod.aitalk;

import android.view.inputmethod.InputConnection;

/**
 * The engine's output into the editor of the session.
 */
public final class CandidateSessionBridge implements InputListener {
    private final InputSession session;

    public CandidateSessionBridge(InputSession session) {
        this.session = session;
    }

    @Override
    public void onCharInput(char c, int a, int b) {
        // The two int arguments are not used.
        session.sendChar(c);
    }

    @Override
    public void onCodeInput(int code) {
        // The cast keeps only the low 16 bits, so 0x1F600 would send 0xF600.
        session.sendChar((char) code);
    }

    @Override
    public void onPairInput(int first, int second) {
        session.commitText(new String(new char[]{(char) first, (char) second}));
    }

    @Override
    public void onTextInput(String text) {
        session.commitText(text);
    }

    /**
     * Replaces start chars before and end chars after the cursor with text.
     */
    @Override
    public void onTextRangeInput(String text, int start, int end) {
        session.replaceText(start, text, end);
    }

    @Override
    public void onClear() {
        session.finishComposing();
    }

    @Override
    public void onKeyInput(int keyCode) {
        session.sendKey(keyCode);
    }

    @Override
    public void onStart() {
        InputConnection ic = session.getInputConnection();
        // With no input connection there is nothing to batch, so this step is skipped.
        if (ic != null) {
            ic.beginBatchEdit();
        }
    }

    @Override
    public void onEnd() {
        InputConnection ic = session.getInputConnection();
        if (ic != null) {
            ic.endBatchEdit();
        }
    }
}
