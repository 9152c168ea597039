/*
 * Ends a finish animation run. When the animation stops, it cancels the view's animations, moves
 * the view back to idle and then runs the optional finish callback.
 */
package com.iflytek.inputmethod.aitalk;

import android.view.animation.Animation;

/**
 * 结束动画监听
 */
final class EndAnimationListener implements Animation.AnimationListener {

    final ProgressView view;
    final AnimationFinishCallback callback;

    EndAnimationListener(ProgressView view, AnimationFinishCallback callback) {
        this.view = view;
        this.callback = callback;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Runs before the state change and detaches this listener from both animations;
        // transitionTo accepts idle from every state.
        view.resetAnimations();
        view.transitionTo(AnimationState.idle);
        if (null != callback) {
            callback.onFinished();
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {

    }

    @Override
    public final void onAnimationStart(Animation animation) {

    }

}
