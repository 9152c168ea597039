/*
 * Stand-in for the request library's request type (not available). A cancelled request calls its
 * listener no more.
 */
package com.iflytek.inputmethod.blc.net.request;

public abstract class BaseBlcRequest {
    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** Starts the request (RequestManager.addRequest calls it); the reply comes on the main looper. */
    public abstract void send(long requestId);
}
