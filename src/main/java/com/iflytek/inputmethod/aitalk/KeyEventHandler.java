package com.iflytek.inputmethod.aitalk;

import android.inputmethodservice.InputMethodService;

/**
 * Hardware key state of the keyboard: the lock state (meta 32768) and the commit waiting to run.
 */
public final class KeyEventHandler {
    final InputMethodService service;
    final InputHistory history;
    final InputStateManager inputStateManager;
    final SpeechCommandHandler router;
    public final InputCommitState commitState = new InputCommitState();
    public boolean metaLocked;

    public KeyEventHandler(InputMethodService service, InputHistory history, InputStateManager inputStateManager,
                           SpeechCommandHandler router) {
        this.service = service;
        this.history = history;
        this.inputStateManager = inputStateManager;
        this.router = router;
    }
}
