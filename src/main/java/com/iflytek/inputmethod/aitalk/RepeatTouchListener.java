/*
 * Runs the repeat with one main-looper Handler and one self-rescheduling Runnable. onTouch posts
 * it on a press and removes it when the finger leaves the view, lifts or is cancelled. The
 * repeated flag decides whether the release is consumed.
 */
package com.iflytek.inputmethod.aitalk;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

/**
 * Repeats a key's click while it is held: the first repeat after 400 ms, then one every 50 ms.
 * A short tap stays one ordinary click; after repeats, the release adds no further click.
 */
public final class RepeatTouchListener implements View.OnTouchListener {
    private static final long FIRST_DELAY = 400L;
    private static final long REPEAT_DELAY = 50L;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The view of the latest press; the Runnable clicks this one.
     */
    private View view;
    private boolean repeated;
    private final Runnable repeat = new Runnable() {
        @Override
        public void run() {
            repeated = true;
            view.performClick();
            handler.postDelayed(this, REPEAT_DELAY);
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                view = v;
                repeated = false;
                // Drops any chain left from an earlier press, so only one chain runs.
                handler.removeCallbacks(repeat);
                handler.postDelayed(repeat, FIRST_DELAY);
                // Not consuming the down lets the view show its pressed state and still click on a
                // short tap.
                return false;
            case MotionEvent.ACTION_MOVE:
                // Leaving the view's bounds stops the repeats but keeps repeated, so a later
                // release is still consumed.
                if (event.getX() < 0 || event.getY() < 0 || event.getX() > v.getWidth() || event.getY() > v.getHeight()) {
                    handler.removeCallbacks(repeat);
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(repeat);
                if (repeated) {
                    v.setPressed(false);
                    // Consuming the release keeps the view from adding its own click, so its
                    // pressed look is cleared here.
                    return true;
                }
                return false;
            default:
                return false;
        }
    }
}
