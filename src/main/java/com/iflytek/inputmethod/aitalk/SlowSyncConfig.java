/*
 * Sync configuration with long timeouts, 120 to connect and 60 each to read and write, plus retry
 * on and the shared HttpDnsResolver.
 */
package com.iflytek.inputmethod.aitalk;

import java.util.ArrayList;
import java.util.List;

/**
 * 同步配置，连接超时120，读/写超时60，只有一个同步任务
 */
public final class SlowSyncConfig implements SyncConfig {
    @Override
    public final List<SyncTask> getTasks() {
        // Only PrimarySyncTask is listed; SecondarySyncTask and TertiarySyncTask are left out.
        List<SyncTask> tasks = new ArrayList<>();
        tasks.add(new PrimarySyncTask());
        return tasks;
    }

    @Override
    public final HttpDnsResolvable getDnsResolver() {
        return HttpDnsResolver.getInstance(AiTalkInfo.getContext());
    }

    @Override
    public final long getConnectTimeout() {
        return 120;
    }

    @Override
    public final long getReadTimeout() {
        return 60;
    }

    @Override
    public final long getWriteTimeout() {
        return 60;
    }

    @Override
    public final boolean isRetryEnabled() {
        return true;
    }
}
