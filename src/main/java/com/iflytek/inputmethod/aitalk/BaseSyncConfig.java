/*
 * Supplies a sync configuration with no task list, the shared HttpDnsResolver singleton for DNS,
 * 20 for the connect, read and write timeouts, and retry on.
 */
package com.iflytek.inputmethod.aitalk;

import java.util.List;

/**
 * 同步配置获取基本实现类
 */
public class BaseSyncConfig implements SyncConfig {
    @Override
    public List<SyncTask> getTasks() {
        // Returns null rather than an empty list, so any caller that loops over the tasks needs a
        // null check.
        return null;
    }

    @Override
    public HttpDnsResolvable getDnsResolver() {
        return HttpDnsResolver.getInstance(AiTalkInfo.getContext());
    }

    @Override
    public long getConnectTimeout() {
        return 20;
    }

    @Override
    public long getReadTimeout() {
        return 20;
    }

    @Override
    public long getWriteTimeout() {
        return 20;
    }

    @Override
    public boolean isRetryEnabled() {
        return true;
    }
}
