/*
 * Horizontal-only scale animation anchored at the left edge that also records its current X scale,
 * so a follow-up animation can start where this one stopped. currentX is recomputed on every frame
 * as the linear mix of fromX and toX at that frame's interpolated time.
 */
package com.iflytek.inputmethod.aitalk;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;

/**
 * 比例缩放动画
 */
public final class ProportionalScaleAnimation extends ScaleAnimation {

    /** 当前缩放X. */
    double currentX;
    /** 当前缩放Y. */
    private double currentY;
    /** 缩放开始X, 结束X, 缩放开始Y, 结束Y. */
    private double fromX, toX, fromY, toY;

    public ProportionalScaleAnimation(float fromX, float toX) {
        // Y stays at 1 and both pivots are 0 relative to the view itself, so the view grows
        // rightward from its left edge.
        super(fromX, toX, 1f, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        this.fromX = fromX;
        this.toX = toX;
        this.fromY = 1.0;
        this.toY = 1.0;
    }

    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // For example, scaling from 0 to 0.95 at interpolated time 0.4 gives 0.38, the same X
        // scale the base class applied this frame.
        currentX = fromX * (1 - interpolatedTime) + toX * interpolatedTime;
        currentY = fromY * (1 - interpolatedTime) + toY * interpolatedTime;
    }
}
