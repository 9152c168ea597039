/*
 * Receives one result with a status, text, detail string and count.
 */
package com.iflytek.inputmethod.aitalk;

public interface ResultListener {
    void onResult(int status, String text, String detail, int count);
}
