package com.iflytek.inputmethod.aitalk;

/**
 * The secondary sync task.
 */
public final class SecondarySyncTask implements SyncTask {
}
