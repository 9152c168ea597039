/*
 * DefaultSyncConfig with its three tasks, resolver and retry, but 5 for the connect, read and
 * write timeouts.
 */
package com.iflytek.inputmethod.aitalk;

/**
 * 快速同步网络配置，超时5
 */
public final class QuickSyncConfig extends DefaultSyncConfig {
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
