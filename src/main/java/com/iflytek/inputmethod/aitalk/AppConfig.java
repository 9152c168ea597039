package com.iflytek.inputmethod.aitalk;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * App-wide registry of live components; each is dropped with unregister when it is destroyed.
 */
public enum AppConfig {
    INSTANCE;

    private final Set<Object> registered = Collections.newSetFromMap(new WeakHashMap<Object, Boolean>());

    public synchronized void register(Object component) {
        registered.add(component);
    }

    public synchronized void unregister(Object component) {
        registered.remove(component);
    }
}
