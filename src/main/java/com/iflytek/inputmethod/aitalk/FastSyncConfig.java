/*
 * Sync configuration with the tasks Primary, Secondary and Tertiary in that order, the shared
 * HttpDnsResolver and retry on, but 10 for the connect, read and write timeouts.
 */
package com.iflytek.inputmethod.aitalk;

import java.util.ArrayList;
import java.util.List;

/**
 * 连接/读/写超时10，开启重试
 */
public final class FastSyncConfig implements SyncConfig {
    @Override
    public final List<SyncTask> getTasks() {
        // A new list on each call, so changing one does not affect later calls.
        List<SyncTask> tasks = new ArrayList<>();
        tasks.add(new PrimarySyncTask());
        tasks.add(new SecondarySyncTask());
        tasks.add(new TertiarySyncTask());
        return tasks;
    }

    @Override
    public final HttpDnsResolvable getDnsResolver() {
        return HttpDnsResolver.getInstance(AiTalkInfo.getContext());
    }

    @Override
    public final long getConnectTimeout() {
        return 10;
    }

    @Override
    public final long getReadTimeout() {
        return 10;
    }

    @Override
    public final long getWriteTimeout() {
        return 10;
    }

    @Override
    public final boolean isRetryEnabled() {
        return true;
    }
}
