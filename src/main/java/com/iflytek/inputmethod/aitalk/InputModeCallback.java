/*
 * Callback that is asked whether an input mode is allowed, and is told caps and shift state values
 * as integers.
 */
package com.iflytek.inputmethod.aitalk;

public interface InputModeCallback {
    boolean isAllowed();

    void onCapsState(int state);

    void onShiftState(int state);
}
