/*
 * Drives a ProgressView through a start animation and an end animation from a percentage, and
 * schedules a fallback hide on the main thread. setProgress reads the view from a weak reference.
 * A value of 0 moves the view to waiting and scales its image from 0 toward the divider. A value
 * of 100 either hides the view at once or scales it from its current width to full width. Any
 * other value does nothing. HideHandler and HideCallback share the handler field: message 2 is
 * posted with a 20-second delay on start and removed when the hide callback runs, so a start with
 * no matching end still hides the view.
 */
package com.iflytek.inputmethod.aitalk;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * 动画调度员
 */
public final class AnimationController {

    /**
     * Weak reference to the ProgressView being driven; it is read on every call, so a collected
     * view turns both setProgress and the timeout message into no-ops.
     */
    WeakReference viewRef;
    /**
     * Bound to the main looper, so the delayed hide runs on the UI thread; HideHandler acts only
     * on message what 2.
     */
    Handler handler = new HideHandler(this, Looper.getMainLooper());

    /**
     * 进度百分比[0--100]
     * 
     * @param progress
     * @param resultCode
     */
    public final void setProgress(int progress, int resultCode) {

        // The referent must be a ProgressView or this cast throws; a cleared reference returns
        // early with nothing scheduled.
        final ProgressView progressView = (ProgressView) this.viewRef.get();
        if (progressView == null) {
            return;
        }

        if (progress == 0) {
            // ////////////////////startProgress/////////////////
            if (progressView.getVisibility() == View.GONE) {
                // A view hidden by an earlier end or timeout is shown again before the new run
                // starts.
                progressView.setVisibility(View.VISIBLE);
            }

            // Only idle may move to waiting, so a second start during waiting or finishing skips
            // the animation but still rearms the timeout below.
            if (!progressView.transitionTo(AnimationState.waiting)) {
                new StringBuilder().append("startAnimation() state not right | mState: ").append(progressView.state);
            } else {
                progressView.resetAnimations();
                // Grows the width from 0 to divider (0.95 by default) over progressDuration,
                // leaving the last 5% for the finish animation; fillAfter holds the bar at 95%
                // once it stops.
                progressView.progressAnimation = new ProportionalScaleAnimation(0f, progressView.divider);
                progressView.progressAnimation.setDuration(progressView.progressDuration);
                progressView.progressAnimation.setInterpolator(progressView.progressInterpolator);
                progressView.progressAnimation.setFillAfter(true);
                progressView.imageView.setAnimation(progressView.progressAnimation);
                progressView.progressAnimation.start();
            }
            // Removing before sending keeps a single pending timeout, and each start pushes the
            // hide 20000 ms into the future.
            handler.removeMessages(2);
            handler.sendEmptyMessageDelayed(2, 20000);
        } else if (progress == 100) {
            // ////////////////////endProgress///////////////////
            boolean forceStop = resultCode == 0 ? true : false;

            // resultCode 0 forces a stop: the view is reset and hidden immediately. Any other code
            // plays the finish animation first, and the callback then hides the view and cancels
            // the pending timeout.
            AnimationFinishCallback callback = new HideCallback(this, progressView);
            if (forceStop) {
                progressView.clearAnimation();
                callback.onFinished();
            } else {
                // Finishing is reachable only from waiting. If the view is already idle, the
                // callback still hides it. A call during finishing is ignored, and the running
                // finish animation hides the view.
                if (!progressView.transitionTo(AnimationState.finishing)) {
                    new StringBuilder().append("endAnimation() state not right | mState: ").append(progressView.state);
                    if (AnimationState.idle == progressView.state) {
                        callback.onFinished();
                    }
                } else {
                    progressView.resetAnimations();
                    // Starts from where the progress animation reached; for example, cut at
                    // interpolated time 0.5 with divider 0.95, currentX is 0.475, and the bar
                    // scales from there to full width. Waiting is entered only through the start
                    // branch, which sets progressAnimation.
                    progressView.finishAnimation = new ProportionalScaleAnimation((float) progressView.progressAnimation.currentX, 1f);
                    progressView.finishAnimation.setDuration(progressView.finishDuration);
                    // When the finish animation ends, the listener returns the view to idle and
                    // runs the hide callback.
                    progressView.finishAnimation.setAnimationListener(new EndAnimationListener(progressView, callback));
                    progressView.finishAnimation.setInterpolator(progressView.finishInterpolator);
                    progressView.finishAnimation.setFillAfter(true);
                    progressView.imageView.setAnimation(progressView.finishAnimation);
                    progressView.finishAnimation.start();
                }
            }
        }

    }
}
