package com.iflytek.inputmethod.aitalk;

/**
 * The primary sync task.
 */
public final class PrimarySyncTask implements SyncTask {
}
