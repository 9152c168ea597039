package com.iflytek.inputmethod.aitalk;

/**
 * Names of the request library's HTTP request options.
 */
public interface NetRequest {
    enum Method {
        GET, POST
    }
}
