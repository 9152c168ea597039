package com.iflytek.inputmethod.aitalk;

/**
 * The commit the key handler is waiting to run, if any.
 */
public final class InputCommitState {
    public PendingCommit pendingAction;
}
