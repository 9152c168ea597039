package com.iflytek.inputmethod.aitalk;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Lets screens reach the running input method controller. It holds the last registered one
 * weakly, so a destroyed controller is not kept alive or notified.
 */
public final class EventBus {
    private static final EventBus INSTANCE = new EventBus();

    private WeakReference<ImeLifecycle> imeLifecycle;

    public static EventBus getInstance() {
        return INSTANCE;
    }

    /** The bus keeps no context: it only hands on the registered controller. */
    public void init(Context context) {
    }

    public void register(ImeLifecycle lifecycle) {
        imeLifecycle = new WeakReference<ImeLifecycle>(lifecycle);
    }

    public ImeLifecycle getImeLifecycle() {
        return imeLifecycle == null ? null : imeLifecycle.get();
    }
}
