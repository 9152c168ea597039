package com.iflytek.inputmethod.aitalk;

import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * Drawing, touch and layout of a handwriting view, handed on by the view.
 */
public interface HandWriteDelegate {
    /**
     * Draws the ink over the view's children.
     */
    void draw(Canvas canvas);

    /**
     * True when the touch starts in the writing area, so the children do not take the pen.
     */
    boolean onInterceptTouch(MotionEvent event);

    boolean onTouch(MotionEvent event);

    void onLayout();
}
