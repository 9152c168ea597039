package com.iflytek.inputmethod.aitalk;

import android.view.MotionEvent;
import android.view.View;

/**
 * Press feedback for a back area: dimmed while touched. It never consumes the touch, so the
 * view's click still arrives.
 */
public final class BackTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            v.setAlpha(0.5f);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            v.setAlpha(1f);
        }
        return false;
    }
}
