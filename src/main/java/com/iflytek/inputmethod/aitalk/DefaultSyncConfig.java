/*
 * Default sync configuration: the tasks Primary, Secondary and Tertiary in that order, the shared
 * HttpDnsResolver, 20 for each timeout and retry on. QuickSyncConfig and SyncConfigLite extend it.
 */
package com.iflytek.inputmethod.aitalk;

import java.util.ArrayList;
import java.util.List;

/**
 * 同步配置默认实现类
 */
public class DefaultSyncConfig implements SyncConfig {

    @Override
    public List<SyncTask> getTasks() {
        // A new list is built on each call, so a caller that changes it does not affect later
        // calls.
        List<SyncTask> tasks = new ArrayList<>();
        tasks.add(new PrimarySyncTask());
        tasks.add(new SecondarySyncTask());
        tasks.add(new TertiarySyncTask());
        return tasks;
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
