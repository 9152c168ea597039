package com.iflytek.inputmethod.aitalk;

/**
 * App-wide registry of live components, each dropped with unregister when it is destroyed. Nothing
 * in this app registers one, so there is nothing to drop.
 */
public enum AppConfig {
    INSTANCE;

    public void unregister(Object component) {
    }
}
