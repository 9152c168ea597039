/*
 * Inks and collects handwriting strokes for the recognizer. onAttached must run before any touch,
 * because the touch and clear code calls the view. A touch starting inside the writing area (the
 * rect taken in onLayout) is intercepted. Each stroke's points are then recorded as it is drawn
 * into the shared ink path. On pen up the stroke is stored and recognition is scheduled. A new
 * stroke cancels the pending run, so a character written in several strokes is recognized only
 * once the pen has been up for the full delay.
 */
package com.iflytek.inputmethod.aitalk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.iflytek.inputmethod.wear.oppo.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The pen of the handwriting panel: while its view is in a window it draws the ink, collects the
 * strokes written in the writing area and, when the pen has stayed up a moment, hands them to the
 * recognizer and clears the ink. Strokes not yet recognized are dropped when the view leaves.
 */
public final class HandWritePad implements HandWriteDelegate, WindowAttachListener {
    /**
     * Milliseconds the pen must stay up before the collected strokes go to the recognizer.
     */
    private static final long RECOGNIZE_DELAY = 500;

    private HandWriteView view;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path ink = new Path();
    private final Rect touchRect = new Rect();
    private final Rect dirty = new Rect();
    /**
     * Each finished stroke as a flat array of x,y pairs, in the order they were written.
     */
    private final List<float[]> strokes = new ArrayList<>();
    /**
     * Points of the stroke being drawn; size is how many floats are used, always even.
     */
    private float[] points = new float[64];
    private int size;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable recognize = new Runnable() {
        @Override
        public void run() {
            // A copy is passed because clear() empties the list right after.
            HandWriteRecognizer.recognize(new ArrayList<>(strokes));
            clear();
        }
    };

    public HandWritePad(Context context) {
        paint.setColor(context.getResources().getColor(R.color.keyboard_text_color));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(ink, paint);
    }

    @Override
    public boolean onInterceptTouch(MotionEvent event) {
        // Only a down event inside the writing area is taken from the children; the moves that
        // follow then arrive through onTouch.
        return event.getActionMasked() == MotionEvent.ACTION_DOWN
                && touchRect.contains((int) event.getX(), (int) event.getY());
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A stroke on the pad is ink, not a swipe of the keyboard around it.
                ((View) view).getParent().requestDisallowInterceptTouchEvent(true);
                // A new stroke starts before the delay ended, so recognition waits for this stroke
                // too.
                handler.removeCallbacks(recognize);
                size = 0;
                ink.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                ink.lineTo(x, y);
                // Only the segment from the last stored point to the new one is redrawn, widened
                // by 8 px on every side to cover the 6 px round-capped line, e.g. (10,20)→(30,15)
                // gives (2,7)-(38,28).
                dirty.set((int) Math.min(x, points[size - 2]), (int) Math.min(y, points[size - 1]),
                        (int) Math.max(x, points[size - 2]), (int) Math.max(y, points[size - 1]));
                dirty.inset(-8, -8);
                view.invalidateRect(dirty);
                break;
            case MotionEvent.ACTION_UP:
                handler.postDelayed(recognize, RECOGNIZE_DELAY);
                break;
            default:
                // Other actions, such as a cancel or a second pointer, are consumed without
                // storing a point.
                return true;
        }
        if (size + 2 > points.length) {
            // Doubles the buffer, e.g. 64 floats full grows to 128.
            points = Arrays.copyOf(points, size * 2);
        }
        points[size++] = x;
        points[size++] = y;
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // Only the used part of the buffer is kept, so the buffer can be reused by the next
            // stroke.
            strokes.add(Arrays.copyOf(points, size));
        }
        return true;
    }

    @Override
    public void onLayout() {
        view.getTouchRect(touchRect);
    }

    @Override
    public void onAttached(HandWriteView view) {
        this.view = view;
    }

    @Override
    public void onDetached(HandWriteView view) {
        handler.removeCallbacks(recognize);
        // Cancelling first keeps the queued run from firing after the view is gone; clear() still
        // needs the view, so it is nulled last.
        clear();
        this.view = null;
    }

    private void clear() {
        strokes.clear();
        ink.reset();
        view.invalidateView();
    }
}
