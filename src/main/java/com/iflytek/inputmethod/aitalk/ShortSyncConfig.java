/*
 * Sync configuration with the tasks Primary, Secondary and Tertiary, the shared HttpDnsResolver
 * and retry on, but short timeouts: 3 to connect and 2 each to read and write.
 */
package com.iflytek.inputmethod.aitalk;

import java.util.ArrayList;
import java.util.List;

/**
 * 短超时的时间配置项，连接超时3，读/写超时2，开启重试
 */
public final class ShortSyncConfig implements SyncConfig {
    @Override
    public final List<SyncTask> getTasks() {
        // A new list on each call, so a caller that changes it does not affect later calls.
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
        return 3;
    }

    @Override
    public final long getReadTimeout() {
        return 2;
    }

    @Override
    public final long getWriteTimeout() {
        return 2;
    }

    @Override
    public final boolean isRetryEnabled() {
        return true;
    }
}
