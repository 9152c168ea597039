package com.iflytek.inputmethod.aitalk;

/**
 * The tertiary sync task.
 */
public final class TertiarySyncTask implements SyncTask {
}
