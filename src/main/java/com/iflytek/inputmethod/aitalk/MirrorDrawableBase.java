/*
 * Subclasses supply the constant state that copies are built from, and setWrappedDrawable keeps
 * that state pointing at the wrapped drawable's own constant state. A copy made from that state
 * builds a fresh wrapped drawable through the second constructor. Most drawing and property calls
 * are passed straight to the wrapped drawable. Because this drawable is the wrapped drawable's
 * callback, the wrapped drawable's redraw and scheduling requests are re-issued from this drawable
 * to whatever holds it.
 */
package com.iflytek.inputmethod.aitalk;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A drawable that wraps another one: it draws the wrapped drawable and hands its bounds, state,
 * level, alpha, colour filter and tint on to it; the wrapped drawable's invalidations come back
 * through this one.
 */
abstract class MirrorDrawableBase extends Drawable implements Drawable.Callback {
    MirrorDrawableBaseState state;
    Drawable wrappedDrawable;

    MirrorDrawableBase(Drawable drawable) {
        // The abstract method runs during construction, before subclass field initializers, so an
        // implementation cannot rely on the subclass's own fields.
        state = createConstantState();
        setWrappedDrawable(drawable);
    }

    MirrorDrawableBase(MirrorDrawableBaseState state, Resources res) {
        this.state = state;
        // With a null state, or one holding no wrapped state, no drawable is wrapped.
        if (state != null && state.drawableState != null) {
            // A new wrapped drawable is built from the shared constant state, with the given
            // resources, which newDrawable() passes as null.
            setWrappedDrawable(state.drawableState.newDrawable(res));
        }
    }

    /**
     * The constant state that copies of this drawable are made from.
     */
    abstract MirrorDrawableBaseState createConstantState();

    final void setWrappedDrawable(Drawable drawable) {
        if (wrappedDrawable != null) {
            // The old drawable is detached so its invalidations stop reaching this one.
            wrappedDrawable.setCallback(null);
        }
        wrappedDrawable = drawable;
        if (drawable != null) {
            drawable.setCallback(this);
            // The new drawable takes this drawable's current visibility, state, level and bounds,
            // so it draws correctly without waiting for the next change.
            drawable.setVisible(isVisible(), true);
            drawable.setState(getState());
            drawable.setLevel(getLevel());
            drawable.setBounds(getBounds());
            if (state != null) {
                // Recording the wrapped constant state lets getConstantState return a state and
                // lets copies rebuild the wrapped drawable.
                state.drawableState = drawable.getConstantState();
            }
        }
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        wrappedDrawable.draw(canvas);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (wrappedDrawable != null) {
            wrappedDrawable.setBounds(bounds);
        }
    }

    @Override
    public int getChangingConfigurations() {
        // The flags are ORed together, so a configuration change that affects this drawable, its
        // state or the wrapped drawable is reported.
        return super.getChangingConfigurations() | (state != null ? state.getChangingConfigurations() : 0)
                | wrappedDrawable.getChangingConfigurations();
    }

    @Override
    public ConstantState getConstantState() {
        // Without a wrapped constant state it returns null, so no copy can be made; otherwise the
        // current flags are written into the state before it is handed out.
        if (state != null && state.drawableState != null) {
            state.changingConfigurations = getChangingConfigurations();
            return state;
        }
        return null;
    }

    @Override
    public Drawable mutate() {
        // Only the wrapped drawable is mutated; the same wrapper is returned.
        wrappedDrawable.mutate();
        return this;
    }

    @Override
    public boolean isStateful() {
        return wrappedDrawable.isStateful();
    }

    @Override
    public boolean setState(int[] stateSet) {
        return wrappedDrawable.setState(stateSet);
    }

    @Override
    protected boolean onLevelChange(int level) {
        return wrappedDrawable.setLevel(level);
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        return super.setVisible(visible, restart) || wrappedDrawable.setVisible(visible, restart);
    }

    @Override
    public void setAlpha(int alpha) {
        wrappedDrawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        wrappedDrawable.setColorFilter(colorFilter);
    }

    @Override
    public void setTintList(ColorStateList tint) {
        wrappedDrawable.setTintList(tint);
    }

    @Override
    public void setTintMode(PorterDuff.Mode tintMode) {
        wrappedDrawable.setTintMode(tintMode);
    }

    @Override
    public int getOpacity() {
        return wrappedDrawable.getOpacity();
    }

    @Override
    public boolean getPadding(Rect padding) {
        return wrappedDrawable.getPadding(padding);
    }

    @Override
    public int getIntrinsicWidth() {
        return wrappedDrawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return wrappedDrawable.getIntrinsicHeight();
    }

    /**
     * Redraw requests from the wrapped drawable become redraws of this one, so the view that holds
     * it redraws.
     */
    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }
}
