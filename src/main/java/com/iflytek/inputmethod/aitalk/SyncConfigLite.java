/*
 * DefaultSyncConfig with its timeouts, resolver and retry, but a task list of only PrimarySyncTask
 * and SecondarySyncTask, in that order.
 */
package com.iflytek.inputmethod.aitalk;

import java.util.ArrayList;
import java.util.List;

/**
 * 只包含前两个同步任务的默认配置
 */
public final class SyncConfigLite extends DefaultSyncConfig {
    @Override
    public final List<SyncTask> getTasks() {
        List<SyncTask> tasks = new ArrayList<>();
        tasks.add(new PrimarySyncTask());
        tasks.add(new SecondarySyncTask());
        return tasks;
    }
}
