/*
 * Horizontal bar made of one stretched image whose width is animated by scaling, with a small
 * state machine that guards which animation may run. Callers set the drawable, durations,
 * interpolators and divider. AnimationController then moves the view from idle to waiting and
 * later to finishing, and EndAnimationListener brings it back to idle. resetAnimations cancels
 * both animations and reapplies the drawable between runs, and clearAnimation returns the view to
 * idle from any state.
 */
package com.iflytek.inputmethod.aitalk;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

/**
 * 进度view
 */
public final class ProgressView extends LinearLayout {

    /**
     * Takes a height in dp and applies the same pixel height to this layout and to the image. This
     * view must already have layout params, for example from being added to a parent, or
     * getLayoutParams returns null.
     */
    public final void setHeight(int height) {

        // Rounds half away from zero: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px, and -3 dp gives
        // -5 px.
        height = (int) (height * getContext().getResources().getDisplayMetrics().density + 0.5f * (height >= 0 ? 1 : -1));
        {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.height = height;
            this.setLayoutParams(layoutParams);
        }
        {
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.height = height;
            imageView.setLayoutParams(layoutParams);
        }
        this.invalidate();
        this.forceLayout();
    }

    /** 当前动画对象 */
    ProportionalScaleAnimation progressAnimation;
    /**
     * Built anew for each end run from the progress animation's currentX; its listener returns the
     * view to idle.
     */
    ProportionalScaleAnimation finishAnimation;
    /** 进度图片 */
    public Drawable progressDrawable;
    /** 开始结束过度份额 */
    float divider = 0.95F;
    /** 进度动画插补 */
    Interpolator progressInterpolator = new AccelerateDecelerateInterpolator();
    /** 结束动画插补 */
    Interpolator finishInterpolator = new AccelerateInterpolator();
    /** 进度缩放动画耗时 */
    long progressDuration = 1500L;
    /** 结束缩放动画耗时 */
    long finishDuration = 200L;
    /**
     * Changed only by transitionTo: idle to waiting, waiting to finishing, and any state to idle;
     * every other move is refused.
     */
    AnimationState state = AnimationState.idle;
    /**
     * The single child. Animations are applied to it rather than to this layout, so the layout
     * keeps its bounds while the image scales from its left edge.
     */
    ImageView imageView;

    /**
     * Builds the child at full width with FIT_XY so the drawable stretches across the bar; its
     * height follows the drawable until setHeight is called.
     */
    public ProgressView(Context context) {
        super(context, null);
        this.setOrientation(LinearLayout.HORIZONTAL);
        imageView = new ImageView(context);
        imageView.setScaleType(ScaleType.FIT_XY);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.addView(imageView, params);
        this.setPadding(0, 0, 0, 0);
    }

    /**
     * Detaches listeners before cancelling, because cancelling a started animation can report its
     * end, which would send a stale EndAnimationListener back to idle and run its callback. The
     * image is then emptied and given progressDrawable again.
     */
    final void resetAnimations() {
        if (progressAnimation != null) {
            progressAnimation.setAnimationListener(null);
            progressAnimation.cancel();
        }
        if (finishAnimation != null) {
            finishAnimation.setAnimationListener(null);
            finishAnimation.cancel();
        }
        imageView.clearAnimation();
        imageView.setImageDrawable(null);
        setProgressDrawable(progressDrawable);
    }

    /**
     * Returns whether newState is allowed from the current state and stores it only then; a
     * refused move leaves state unchanged. For example, in waiting, a request for waiting returns
     * false, so a repeated start is rejected.
     */
    final boolean transitionTo(AnimationState newState) {
        boolean transitionSuccess = false;
        {
            new StringBuilder().append("---->setState() | mState= ").append(state).append(" newState= ").append(newState);
        }        
            switch (state) {
                case idle:
                    transitionSuccess = AnimationState.waiting == newState || AnimationState.idle == newState ? true : false;
                    break;
                case waiting:
                    transitionSuccess = AnimationState.finishing == newState || AnimationState.idle == newState ? true : false;
                    break;
                case finishing:
                    transitionSuccess = AnimationState.idle == newState ? true : false;
                    break;
                default:
                    break;
            }
            if (transitionSuccess) {
                state = newState;
            }
            return transitionSuccess;
    }

    /**
     * Also resets the state machine. Because idle is accepted from every state, this always
     * cancels the image's animations and returns the view to idle.
     */
    @Override
    public final void clearAnimation() {
        
        if (!transitionTo(AnimationState.idle)) {
            new StringBuilder().append("clearAnimation() state not right | mState: ").append(state);
        }else {
            resetAnimations();
        }
        
    }

    /**
     * Values outside 0..1 are ignored and the previous divider is kept. A new value applies from
     * the next start, so 0.8 makes the progress phase stop at 80% width.
     */
    public final void setDivider(float divider) {
        
        new StringBuilder().append("setDivider() divider=").append(this.divider);
        
        if (divider < 0f || divider > 1f) {
            return;
        }
        this.divider = divider;
    }

    /**
     * Null is ignored and the current interpolator is kept; the value is read when the next finish
     * animation is built.
     */
    public final void setFinishAnimationInterpolator(Interpolator finishInterpolator) {
        
        new StringBuilder().append("setFinishAnimationInterpolator() interpolator= ").append(finishInterpolator);
        
        if (null != finishInterpolator) {
            this.finishInterpolator = finishInterpolator;
        }
    }

    /**
     * Milliseconds, read when the next finish animation is built; Animation.setDuration throws on
     * a negative value at that point.
     */
    public final void setFinishDuration(long finishDuration) {
        this.finishDuration = finishDuration;
    }

    /**
     * Null is ignored; the value is read when the next start builds the progress animation.
     */
    public final void setProgressAnimationInterpolator(Interpolator progressInterpolator) {
        
        new StringBuilder().append("setProgressAnimationInterpolator() interpolator= ").append(progressInterpolator);
        
        if (null != progressInterpolator) {
            this.progressInterpolator = progressInterpolator;
        }
    }

    /**
     * Stored so that resetAnimations can reapply it; null leaves the image empty.
     */
    public final void setProgressDrawable(Drawable progressDrawable) {
        
        new StringBuilder().append("setProgressDrawable() progressDrawable= ").append(progressDrawable);
        
        this.progressDrawable = progressDrawable;
        imageView.setImageDrawable(progressDrawable);
    }

    /**
     * Milliseconds, used by the next start; a negative value makes setDuration throw there.
     */
    public final void setProgressDuration(long progressDuration) {
        this.progressDuration = progressDuration;
    }

}
