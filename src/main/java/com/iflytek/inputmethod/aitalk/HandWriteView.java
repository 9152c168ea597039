package com.iflytek.inputmethod.aitalk;

import android.graphics.Rect;

/**
 * The view a HandWriteDelegate writes on: it redraws dirty ink and tells where writing may start.
 */
public interface HandWriteView {
    void invalidateRect(Rect rect);

    void invalidateView();

    /**
     * The writing area, in the view's own coordinates.
     */
    void getTouchRect(Rect rect);

    void getViewRect(Rect rect);
}
