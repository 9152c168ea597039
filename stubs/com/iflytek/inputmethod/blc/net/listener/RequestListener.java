/*
 * Stand-in for the request library's listener (not available). Called on the main looper; the long is
 * the request's id.
 */
package com.iflytek.inputmethod.blc.net.listener;

import com.iflytek.inputmethod.aitalk.RequestError;

public interface RequestListener<T> {
    void onSuccess(T result, long requestId);

    void onError(RequestError error, long requestId);

    void onComplete(long requestId);
}
