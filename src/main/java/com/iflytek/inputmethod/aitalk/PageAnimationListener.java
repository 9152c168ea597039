package com.iflytek.inputmethod.aitalk;

import android.view.View;
import android.view.animation.Animation;

final class PageAnimationListener implements Animation.AnimationListener {
    final BrowserView owner;

    private PageAnimationListener(BrowserView owner) {
        this.owner = owner;
    }

    /**
     * The byte argument is ignored.
     */
    PageAnimationListener(BrowserView owner, byte unused) {
        this(owner);
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // While page flipping is enabled, any animation but the in animations ending here (the
        // flip's timer) is treated as the out animation. Removing all views also detaches the flip
        // view, so the next flip re-adds it.
        if (animation == owner.pageAnimation.outAnimations[0] || animation == owner.pageAnimation.outAnimations[1] || owner.pageAnimation.flipPageDuration != -1 && animation != owner.pageAnimation.inAnimations[0] && animation != owner.pageAnimation.inAnimations[1]) {
            DebugLog.debug(BrowserView.TAG, "OutAnimationEnd End");
            owner.contentContainer.setVisibility(View.GONE);
            owner.contentContainer.clearAnimation();
            owner.contentContainer.removeAllViews();
            owner.browserCore.loadJavaScript("onOutAnimationEnd()");
        } else if (animation == owner.pageAnimation.inAnimations[0] || animation == owner.pageAnimation.inAnimations[1]) {
            DebugLog.debug(BrowserView.TAG, "InAnimationEnd End");
            owner.browserCore.loadJavaScript("onInAnimationEnd()");
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
