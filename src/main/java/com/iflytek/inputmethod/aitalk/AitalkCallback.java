package com.iflytek.inputmethod.aitalk;

/**
 * What the offline engine reports one recognition through: onResult(status, text, detail, count)
 * with the decoded text, or onError with the engine's code.
 */
public interface AitalkCallback extends ResultListener {
    void onError(int errorCode);
}
