/*
 * Finish callback that cancels the controller's pending timeout message and hides the view, so the
 * 20-second hide does not fire later on a finished or new run.
 */
package com.iflytek.inputmethod.aitalk;

import android.view.View;

final class HideCallback implements AnimationFinishCallback {

    final AnimationController controller;
    final ProgressView view;

    @Override
    public final void onFinished() {
        controller.handler.removeMessages(2);
        view.setVisibility(View.GONE);
    }

    HideCallback(AnimationController animationController, ProgressView progressView) {
        this.controller = animationController;
        this.view = progressView;
    }
}
