/*
 * BaseSyncConfig with its null task list, resolver and retry, but 5 for the connect, read and
 * write timeouts.
 */
package com.iflytek.inputmethod.aitalk;

/**
 * 短超时基本配置项，无同步任务，超时5
 */
public final class ShortBaseSyncConfig extends BaseSyncConfig {
    @Override
    public final long getConnectTimeout() {
        return 5;
    }

    @Override
    public final long getReadTimeout() {
        return 5;
    }

    @Override
    public final long getWriteTimeout() {
        return 5;
    }
}
