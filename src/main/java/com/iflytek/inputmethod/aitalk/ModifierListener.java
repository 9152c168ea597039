/*
 * Listener for change masks: onFlagsCleared and onFlagsSet receive the OR of changed meta keys,
 * and onReset signals a forced input-method switch.
 */
package com.iflytek.inputmethod.aitalk;

public interface ModifierListener {
    void onFlagsCleared(int flags);

    void onFlagsSet(int flags);

    void onReset();
}
