/*
 * Sync configuration with the tasks Primary, Secondary and Tertiary, the shared HttpDnsResolver
 * and 20 for each timeout. It differs from DefaultSyncConfig only in turning retry off.
 */
package com.iflytek.inputmethod.aitalk;

import java.util.ArrayList;
import java.util.List;

/**
 * 同步配置，连接/读/写超时20，不重试
 */
public final class NoRetrySyncConfig implements SyncConfig {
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
        return 20;
    }

    @Override
    public final long getReadTimeout() {
        return 20;
    }

    @Override
    public final long getWriteTimeout() {
        return 20;
    }

    @Override
    public final boolean isRetryEnabled() {
        return false;
    }
}
