/*
 * Swipes become panel gestures before the child views see them. Both touch callbacks feed onSwipe,
 * which records the down point and checks each move until one travels far enough. It then offers
 * the gesture to the current panel, which it finds through the view manager's view state. Once the
 * panel takes it, onInterceptTouchEvent returns true, so the rest of the touch comes to
 * onTouchEvent instead of the children.
 */
package com.iflytek.inputmethod.aitalk;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The input method's view: it holds the current panel's root view and turns swipes into the
 * panel's gestures, 1 for up and 2 for right. A swipe the panel does not take reaches the views.
 */
public final class InputView extends FrameLayout {
    private InputViewManager viewManager;
    private final int swipeDistance;
    private float downX;
    private float downY;
    private boolean swiped;

    public InputView(Context context) {
        super(context);
        // The threshold is six touch slops, so with a slop of 8 px a swipe needs 48 px.
        swipeDistance = 6 * ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setInputViewManager(InputViewManager viewManager) {
        this.viewManager = viewManager;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return onSwipe(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        onSwipe(event);
        // Returning true keeps the rest of an intercepted touch coming to this view.
        return true;
    }

    private boolean onSwipe(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            swiped = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !swiped) {
            float dx = event.getX() - downX;
            // Screen y grows downward, so a positive dy is upward movement.
            float dy = downY - event.getY();
            int direction = 0;
            // The travelled axis must pass the threshold and outweigh the other axis, so dx 20 and
            // dy 60 give up (1), while swipes left or down give 0 and are never offered.
            if (dy > swipeDistance && dy > Math.abs(dx)) {
                direction = 1;
            } else if (dx > swipeDistance && dx > Math.abs(dy)) {
                direction = 2;
            }
            BasePanel panel = viewManager == null ? null : viewManager.viewState.currentPanel;
            // Once true, later moves skip the check until the next ACTION_DOWN, so each touch
            // yields at most one gesture.
            swiped = direction != 0 && panel != null && panel.onGestureScroll(direction);
        }
        return swiped;
    }
}
