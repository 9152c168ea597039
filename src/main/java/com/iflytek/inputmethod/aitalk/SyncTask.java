package com.iflytek.inputmethod.aitalk;

/**
 * A task that a sync client runs, in the order its SyncConfig lists them.
 */
public interface SyncTask {
}
