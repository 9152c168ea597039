package com.iflytek.inputmethod.aitalk;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Runs work on a handler's thread and waits for its answer.
 */
public final class HandlerUtils {
    private HandlerUtils() {
    }

    /**
     * Runs at once when already on the handler's thread. Returns null when the work throws, or
     * when it has not finished within 10 s.
     */
    public static Object runSync(Handler handler, Callable<Object> task) {
        try {
            if (Looper.myLooper() == handler.getLooper()) {
                return task.call();
            }
            FutureTask<Object> future = new FutureTask<>(task);
            if (!handler.post(future)) {
                return null;
            }
            return future.get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            DebugLog.error("HandlerUtils", "runSync", e);
            return null;
        }
    }
}
