package com.iflytek.inputmethod.aitalk;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * Forwards auto-mirroring to the wrapped drawable, so the mirroring flag is read from and stored
 * there.
 */
class MirroredDrawable extends MirrorDrawableBase {

    /**
     * Construct a new drawable based on another drawable.
     *
     * @param dr
     *            The wrapped drawable.
     */
    MirroredDrawable(Drawable dr) {
        super(dr);
    }

    /**
     * For use when inflating.
     *
     * @param state
     *            The constant state.
     * @param res
     *            The resources.
     */
    MirroredDrawable(MirrorDrawableBaseState state, Resources res) {
        super(state, res);
    }

    @Override
    public void setAutoMirrored(boolean mirrored) {
        wrappedDrawable.setAutoMirrored(mirrored);
    }

    @Override
    public boolean isAutoMirrored() {
        return wrappedDrawable.isAutoMirrored();
    }

    /**
     * The state's newDrawable rebuilds a MirroredDrawable, so copies made from the constant state
     * keep this type.
     */
    @Override
    MirrorDrawableBaseState createConstantState() {
        return new MirroredDrawableState(state);
    }

    static final class MirroredDrawableState extends MirrorDrawableBaseState {
        MirroredDrawableState(MirrorDrawableBaseState orig) {
            super(orig);
        }

        @Override
        public final Drawable newDrawable(Resources res) {
            return new MirroredDrawable(this, res);
        }
    }

}
