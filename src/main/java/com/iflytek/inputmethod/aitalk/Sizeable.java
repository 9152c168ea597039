/*
 * Anything that reports an integer width and height.
 */
package com.iflytek.inputmethod.aitalk;

public interface Sizeable {
    int getWidth();

    int getHeight();
}
