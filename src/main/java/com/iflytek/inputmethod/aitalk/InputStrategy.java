package com.iflytek.inputmethod.aitalk;

import android.view.inputmethod.EditorInfo;

/**
 * Handles the edit commands -1044 to -1028 for the current editor. No key of this keyboard sends
 * them, so the strategies take them without an effect.
 */
public abstract class InputStrategy {
    public EditorInfo editorInfo;
    protected final ImeHost host;
    protected final StateController state;

    protected InputStrategy(ImeHost host, StateController state) {
        this.host = host;
        this.state = state;
    }

    public void handleCode(int code) {
    }
}
