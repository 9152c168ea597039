/*
 * Main-thread handler for the controller's timeout. On message 2 it resets the view to idle and
 * hides it; all other messages are ignored.
 */
package com.iflytek.inputmethod.aitalk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

final class HideHandler extends Handler {

    final AnimationController controller;

    @Override
    public final void handleMessage(Message msg) {

        if (msg.what == 2) {
            // The view may have been collected by the time the delayed message runs, in which case
            // the hide is skipped.
            final ProgressView progressView = (ProgressView) controller.viewRef.get();
            if (progressView != null) {
                progressView.clearAnimation();
                progressView.setVisibility(View.GONE);
            }
        }
    }

    HideHandler(AnimationController animationController, Looper mainLooper) {
        super(mainLooper);
        this.controller = animationController;
    }
}
