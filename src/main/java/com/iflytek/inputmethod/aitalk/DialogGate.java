package com.iflytek.inputmethod.aitalk;

import android.app.Dialog;

/**
 * Shows tips and dialogs over the keyboard.
 */
public interface DialogGate {
    void showExceedTip();

    /**
     * Returns whether the dialog was shown.
     */
    boolean interceptDialog(Dialog dialog);
}
