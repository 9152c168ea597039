/*
 * Something with a name that can report whether it is ready for use.
 */
package com.iflytek.inputmethod.aitalk;

public interface Named {
    String getName();

    boolean isReady();
}
