package com.iflytek.inputmethod.aitalk;

/**
 * Editor selection changes and hardware keys, passed on to the engine.
 */
public interface KeyListener {
    void onSelectionChanged(int selStart, int selEnd, int candidatesStart, int candidatesEnd);

    boolean onKeyDown(int keyCode, int metaState, int repeat);
}
