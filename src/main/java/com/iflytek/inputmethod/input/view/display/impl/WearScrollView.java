/*
 * Scroll view that leaves touches to its children unless it has content to scroll and the finger
 * has moved much further than usual. On a down event it records the start Y and pointer id and
 * lets ScrollView see the event. On a move it hands over to ScrollView only beyond ten times the
 * system touch slop. Every other case returns false.
 */
package com.iflytek.inputmethod.input.view.display.impl;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class WearScrollView extends ScrollView {
    private int downY;
    private float touchSlop;
    private boolean disallowIntercept = false;
    private int activePointerId = -1;

    public WearScrollView(Context context) {
        this(context, null);
    }

    public WearScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Ten times the scaled slop; for example, a scaled slop of 8 px gives 80 px, so a 50 px
        // drag is still left to the children.
        touchSlop = 10* ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE && disallowIntercept) {
            return true;
        }

        // At scrollY 0 with no room to scroll down, the view cannot scroll at all, so nothing is
        // intercepted.
        if (getScrollY() != 0 || canScrollVertically(1)) {
            switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    downY = (int) ev.getY();
                    activePointerId = ev.getPointerId(0);
                    return super.onInterceptTouchEvent(ev);

                case MotionEvent.ACTION_MOVE:
                    if (activePointerId == -1) {
                        break;
                    }
                    int pointerIndex = ev.findPointerIndex(activePointerId);
                    if (pointerIndex == -1) {
                        break;
                    }
                    int newY = (int) ev.getY(pointerIndex);
                    int deltaY = Math.abs(newY - downY);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && deltaY > touchSlop && (getNestedScrollAxes() & View.SCROLL_AXIS_VERTICAL) == 0) {
                        return super.onInterceptTouchEvent(ev);
                    }
                    return false;
            }
        }
        return false;
    }
}
