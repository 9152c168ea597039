package com.iflytek.inputmethod.aitalk;

public interface ResultListener {
    void onResult(int a, String b, String c, int count);
}
