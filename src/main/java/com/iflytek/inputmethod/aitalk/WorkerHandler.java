package com.iflytek.inputmethod.aitalk;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * A handler on a thread of its own, started with the handler.
 */
public abstract class WorkerHandler extends Handler {
    public WorkerHandler(String threadName, int priority) {
        super(startThread(threadName, priority));
    }

    private static Looper startThread(String threadName, int priority) {
        HandlerThread thread = new HandlerThread(threadName, priority);
        thread.start();
        return thread.getLooper();
    }
}
