package com.iflytek.inputmethod.aitalk;

/**
 * Results of ImeUpdater: the version check (null when there is no update) and the download progress
 * (-1 failed, 0..99 percent, 100 the file is ready).
 */
public interface UpdateCallback {
    void onCheckFinished(VersionInfo versionInfo);

    void onDownloadProgress(int progress);
}
