/*
 * Holds the references that the keyboard's parts share through it, and acts as the EditorState
 * whose selection is a single index.
 */
package com.iflytek.inputmethod.aitalk;

import android.inputmethodservice.InputMethodService;

/**
 * Owns the input view and its panel state, and the candidate highlighted on the keyboard.
 */
public final class InputViewManager implements EditorState {
    public final InputMethodService service;
    public final InputViewState viewState;
    public InputStateManager inputStateManager;
    public InputSession session;
    public DialogHost dialogHost;
    public KeyEventHandler keyEventHandler;
    public InputView inputView;
    /**
     * A value of -1 means no selection, and any value from 0 up is both the selection and the
     * reported cursor position.
     */
    int selection = -1;

    public InputViewManager(InputMethodService service) {
        this.service = service;
        this.viewState = new InputViewState(service);
    }

    @Override
    public int getCursorPosition() {
        return selection;
    }

    @Override
    public void clearSelection() {
        selection = -1;
    }

    @Override
    public boolean hasSelection() {
        return selection >= 0;
    }
}
