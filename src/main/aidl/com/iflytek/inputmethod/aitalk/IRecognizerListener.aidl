package com.iflytek.inputmethod.aitalk;

/**
 * What the offline recognizer reports back across its process: the init result, the decoded text
 * (detail: its words between "<s>" and "</s>", count: how many words), or an error code.
 */
oneway interface IRecognizerListener {
    void onInit(int errorCode);
    void onResult(String text, String detail, int count);
    void onError(int errorCode);
}
