/*
 * Callback reporting progress updates with two values and a count, then completion.
 */
package com.iflytek.inputmethod.aitalk;

public interface ResultCallback {
    void onFinish();

    void onUpdate(int a, int b, int count);
}
