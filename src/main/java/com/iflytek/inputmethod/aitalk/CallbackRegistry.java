package com.iflytek.inputmethod.aitalk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the callbacks the application registers at start-up.
 */
public final class CallbackRegistry {
    private static final List<RegistryCallback> callbacks = new ArrayList<RegistryCallback>();

    private CallbackRegistry() {
    }

    public static synchronized void register(Context context, RegistryCallback callback) {
        callbacks.add(callback);
    }
}
