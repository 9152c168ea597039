package com.iflytek.inputmethod.aitalk;

import android.content.Context;

/**
 * Takes the callbacks the application registers at start-up. RegistryCallback declares nothing to
 * call, so none is kept.
 */
public final class CallbackRegistry {
    private CallbackRegistry() {
    }

    public static void register(Context context, RegistryCallback callback) {
    }
}
