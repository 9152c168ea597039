/*
 * Draws fifteen rounded bars as a voice-level animation, ticked every 100 ms by WaveHandler, which
 * holds the view weakly. Each tick carries a phase 0 to 2 in arg1. In normal mode (waveIndex -1),
 * phase 0 picks random targets scaled by volume and each phase moves the bars part way toward them
 * in clamped steps. In waiting mode a bump of height 2 sweeps across the bars. setVolume feeds the
 * level and can raise maxVolume, which onDraw uses to scale the heights.
 */
package com.iflytek.inputmethod.input.speech.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.iflytek.inputmethod.aitalk.RuntimeConfig;
import com.iflytek.inputmethod.wear.oppo.R;

import java.lang.ref.WeakReference;

public class SpeechWaveView extends View implements View.OnClickListener {
    private final static int BAR_NUM = 15;
    private float[] barHeights = new float[BAR_NUM];
    private float[] targetHeights = new float[BAR_NUM];
    private int volume = 0;
    /**
     * Static, so every instance shares and raises the same peak; it is read from RuntimeConfig
     * once, with 3 as the default.
     */
    private static int maxVolume = RuntimeConfig.getInt("speech_key_max_volume", 3);//用户上一次的最大音量
    private boolean animating = false;
    private RectF mTmpRect = new RectF();
    /**
     * -1 means normal mode; 0 to 14 is the centre bar of the waiting sweep.
     */
    private int waveIndex = -1;
    private OnClickListener onClickListener;
    private WaveHandler handler;
    private Paint paint;
    private Path path;

    public SpeechWaveView(Context context) {
        super(context);
        initView();
    }

    public SpeechWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void setOnClickListener(OnClickListener listener) {
        onClickListener = listener;
    }

    private void initView() {
        super.setOnClickListener(this);
        handler = new WaveHandler(this);

        path = new Path();
        paint = new Paint();
        paint.setColor(getContext().getResources().getColor(R.color.keyboard_button_normal_color));

        for (int i = 0; i < BAR_NUM; i++) {
            barHeights[i] = 0;
            targetHeights[i] = 0;
        }
        startAnimation();
    }

    private void startAnimation() {
        if (getVisibility() == View.VISIBLE) {
            animating = true;
            // Checking for a queued tick keeps a second chain from starting when this runs again.
            if (!handler.hasMessages(1)) {
                handler.obtainMessage(1, 0, 0).sendToTarget();
            }
        }
    }

    public void setWaiting(boolean isWaiting) {
        // True only when the mode actually changes. Entering waiting zeroes the bars; leaving
        // keeps the sweep's heights so they decay toward the zeroed targets.
        if (isWaiting == (waveIndex == -1)) {
            waveIndex = isWaiting ? 0 : -1;
            for (int i = 0; i < BAR_NUM; i++) {
                if (isWaiting) {
                    barHeights[i] = 0;
                }
                targetHeights[i] = 0;
            }
        }
    }

    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        startAnimation();
        if (visibility == View.GONE) {
            handler.removeMessages(1);
            animating = false;
        }
    }

    /**
     * A new peak raises maxVolume and persists it, and volume is capped at maxVolume. With max 3,
     * setVolume(5) gives max 5 and volume 5; then setVolume(2) gives volume 2.
     */
    public void setVolume(int newVolume) {
        if (newVolume > maxVolume) {
            maxVolume = newVolume;
            RuntimeConfig.putInt("speech_key_max_volume", newVolume);
        }
        if (newVolume < maxVolume) {
            volume = newVolume;
        } else {
            volume = maxVolume;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        path.reset();
        for (int i = 0; i < BAR_NUM; i++) {
            int itemWidth = width / BAR_NUM;
            float itemPadding = itemWidth * 0.1f;
            float radius = itemPadding / 2;

            // Maps a bar value from 0 to maxVolume onto a half-height from radius to half the
            // view; with height 100, radius 1, value 1.5 and max 3, the result is 1 + 49 × 0.5 =
            // 25.5.
            float barHeight = radius + (height / 2.0f - radius) * barHeights[i] / maxVolume;

            mTmpRect.set(itemWidth * 1.0f * i - radius + (float) itemWidth / 2,
                    (float) height / 2 - barHeight,
                    itemWidth * 1.0f * i + radius + (float) itemWidth / 2,
                    (float) height / 2 + barHeight);
            path.addRoundRect(mTmpRect, radius, radius, Path.Direction.CW);
        }
        path.close();
        canvas.drawPath(path, paint);
    }

    @Override
    public void onClick(View view) {
        if (waveIndex == -1) {
            if (onClickListener != null) {
                onClickListener.onClick(view);
            }
        }
    }

    static final class WaveHandler extends Handler {
        private final WeakReference<SpeechWaveView> viewRef;

        WaveHandler(SpeechWaveView view) {
            viewRef = new WeakReference<SpeechWaveView>(view);
        }

        @Override
        public final void handleMessage(Message msg) {
            if (viewRef.get() != null) {
                SpeechWaveView view = viewRef.get();
                int animateIndex = msg.arg1;
                if (view.animating && view.handler != null) {
                    // Queueing the next phase first keeps the 100 ms rhythm; clearing animating
                    // stops the chain after this tick.
                    view.handler.sendMessageDelayed(view.handler.obtainMessage(1, (animateIndex + 1) % 3, 0), 100);
                }
                if (view.waveIndex == -1) {
                    for (int i = 0; i < BAR_NUM; i++) {
                        if (animateIndex == 0) {
                            // r lies in [0.3, 1.16), so silence still shows small random bars.
                            float r = (float) Math.random() * 0.85999995f + 0.3f;
                            if (view.volume == 0) {
                                view.targetHeights[i] = 0.3f * r;
                            } else {
                                view.targetHeights[i] = r * view.volume;
                            }
                        }
                        // The remaining gap is divided by 3, then 2, then 1, so an unclamped bar
                        // reaches its target at phase 2: for example 0 toward 3 goes 1, 2, 3.
                        float targetHeight = view.barHeights[i] + (view.targetHeights[i] - view.barHeights[i]) / (3 - animateIndex);
                        float refHeight = (view.volume == 0) ? view.barHeights[i] : view.volume;
                        if (refHeight == 0) {
                            refHeight = 0.3f;
                        }
                        // Each tick may rise at most 0.5 and fall at most 0.7 times refHeight, so
                        // with volume 4 a bar moves up by no more than 2 per tick.
                        if (targetHeight > view.barHeights[i] + 0.5f * refHeight) {
                            targetHeight = view.barHeights[i] + 0.5f * refHeight;
                        } else if (targetHeight < view.barHeights[i] - 0.7f * refHeight) {
                            targetHeight = view.barHeights[i] - 0.7f * refHeight;
                        }

                        view.barHeights[i] = targetHeight;
                    }
                } else {
                    if (animateIndex == 0) {
                        view.waveIndex = (view.waveIndex + 1) % BAR_NUM;
                    }
                    // The centre moves a third of a bar per tick. Bars within 2 of it get 2(1 −
                    // (x/2)²): for waveIndex 5 at phase 1, bar 5 gets about 1.94, bar 4 about 1.11
                    // and bar 7 about 0.22.
                    float index = 1.0f * view.waveIndex + animateIndex * 1.0f / 3;
                    for (int i = 0; i < BAR_NUM; i++) {
                        float x = index - i;
                        if (Math.abs(x) > 2f) {
                            view.barHeights[i] = 0;
                        } else {
                            view.barHeights[i] = 2 * (1 - x / 2 * (x / 2));
                        }
                    }
                }
                view.invalidate();
            }
        }
    }
}
