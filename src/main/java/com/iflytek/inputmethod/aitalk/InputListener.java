/*
 * Callbacks for input events: characters, codes, key codes, text, text ranges, clearing, and start
 * and end markers.
 */
package com.iflytek.inputmethod.aitalk;

public interface InputListener {
    void onCharInput(char c, int a, int b);

    void onCodeInput(int code);

    void onPairInput(int first, int second);

    void onTextInput(String text);

    void onTextRangeInput(String text, int start, int end);

    void onClear();

    void onKeyInput(int keyCode);

    void onStart();

    void onEnd();
}
