/*
 * Callback taking conversation text and whether that text is final.
 */
package com.iflytek.inputmethod.aitalk;

/**
 * Text状态监听器
 */
public interface TextListener
{
    void onTextEvent(String conversation, boolean isFinal);
}
