/*
 * A RelativeLayout acting as the HandWriteView surface for a HandWriteDelegate. It forwards touch
 * interception, touch events, layout completion and an extra drawing pass to touchHandler, and
 * reports window attach and detach to windowListener. Both are public fields set by the caller.
 * When either is null the layout falls back to plain RelativeLayout behaviour or skips the
 * callback. The delegate asks for redraws through invalidateRect and invalidateView and reads
 * geometry through getTouchRect and getViewRect.
 */
package com.iflytek.inputmethod.input.panel.handwriting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.iflytek.inputmethod.aitalk.HandWriteDelegate;
import com.iflytek.inputmethod.aitalk.HandWriteView;
import com.iflytek.inputmethod.aitalk.WindowAttachListener;

public class HandWriteLayout extends RelativeLayout implements HandWriteView {

    public WindowAttachListener windowListener;
    public HandWriteDelegate touchHandler;
    /**
     * Child whose bounds define the touch rect; while unset, getTouchRect reports an empty rect.
     */
    private View touchView;

    public HandWriteLayout(Context context) {
        super(context);
        setWillNotDraw(false);//需要调用此函数，才能正常执行绘制
    }

    public HandWriteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public HandWriteLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    public void setTouchView(View view) {
        touchView = view;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (windowListener != null) {
            windowListener.onAttached(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (windowListener != null) {
            windowListener.onDetached(this);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The delegate draws after the children, so its strokes appear on top of them.
        super.dispatchDraw(canvas);
        if (touchHandler != null) {
            touchHandler.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (touchHandler != null) {
            // Returning the delegate's answer lets it take a gesture away from the children before
            // they see it.
            return touchHandler.onInterceptTouch(ev);
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchHandler != null) {
            return touchHandler.onTouch(event);
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (touchHandler != null) {
            touchHandler.onLayout();
        }
    }

    @Override
    public final void invalidateRect(Rect rect) {
        invalidate(rect);
    }

    @Override
    public final void invalidateView() {
        invalidate();
    }

    @Override
    public final void getTouchRect(Rect rect) {
        if (touchView != null) {
            // getLeft and the other getters are relative to touchView's parent, so this rect is in
            // this layout's space only when touchView is a direct child.
            rect.set(touchView.getLeft(), touchView.getTop(), touchView.getRight(), touchView.getBottom());
        } else {
            rect.set(0, 0, 0, 0);
        }
    }

    @Override
    public final void getViewRect(Rect rect) {
        // These bounds are relative to this layout's own parent, not to its content.
        rect.set(getLeft(), getTop(), getRight(), getBottom());
    }
}
