/*
 * Single-method hook run once a progress bar run has ended, used to hide the view.
 */
package com.iflytek.inputmethod.aitalk;

public interface AnimationFinishCallback {

    /**
     * 动画结束通知
     */
    void onFinished();
}
