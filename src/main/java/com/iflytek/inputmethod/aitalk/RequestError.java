package com.iflytek.inputmethod.aitalk;

/**
 * A failed request as the request library reports it; code 802 is a network failure.
 */
public final class RequestError {
    public final int code;

    public RequestError(int code) {
        this.code = code;
    }
}
