/*
 * Tells whether the calling thread is running the main looper.
 */
package com.iflytek.inputmethod.aitalk;

import android.os.Looper;

public final class ThreadGuard {
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
