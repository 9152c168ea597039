package com.iflytek.inputmethod.aitalk;

import java.util.List;

/**
 * Settings of a sync client: its tasks, host resolver, timeouts in seconds and retry.
 */
public interface SyncConfig {
    List<SyncTask> getTasks();

    HttpDnsResolvable getDnsResolver();

    long getConnectTimeout();

    long getReadTimeout();

    long getWriteTimeout();

    boolean isRetryEnabled();
}
