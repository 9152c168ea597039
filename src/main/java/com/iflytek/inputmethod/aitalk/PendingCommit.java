package com.iflytek.inputmethod.aitalk;

/**
 * A commit that waits to run; cancelled when the keyboard is destroyed.
 */
public interface PendingCommit {
    void cancel();
}
