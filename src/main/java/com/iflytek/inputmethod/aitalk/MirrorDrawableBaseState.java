/*
 * The wrapped drawable's constant state is kept together with the wrapper's own configuration
 * flags, and subclasses decide which wrapper newDrawable builds.
 */
package com.iflytek.inputmethod.aitalk;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * The constant state of a wrapping drawable: the wrapped drawable's own state, from which copies
 * are made.
 */
abstract class MirrorDrawableBaseState extends Drawable.ConstantState {
    int changingConfigurations;
    Drawable.ConstantState drawableState;

    MirrorDrawableBaseState(MirrorDrawableBaseState orig) {
        // A null original leaves both fields at their defaults: no flags and no wrapped state.
        if (orig != null) {
            changingConfigurations = orig.changingConfigurations;
            drawableState = orig.drawableState;
        }
    }

    @Override
    public Drawable newDrawable() {
        return newDrawable(null);
    }

    @Override
    public abstract Drawable newDrawable(Resources res);

    @Override
    public int getChangingConfigurations() {
        // The reported flags are the stored ones ORed with the wrapped state's flags when there is
        // one.
        return changingConfigurations | (drawableState != null ? drawableState.getChangingConfigurations() : 0);
    }
}
