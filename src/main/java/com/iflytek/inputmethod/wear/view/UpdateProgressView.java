/*
 * Draws a pill-shaped update button that has three looks, chosen by state. State 0 shows the
 * update label on the theme color, state 1 shows the checking label on the background color, and
 * state 2 draws a left-to-right progress fill under a downloading percentage label. The
 * constructor loads colors, labels and text size from resources into paints. setProgress changes
 * state and progress and asks for a redraw, and draw paints only from those fields.
 */
package com.iflytek.inputmethod.wear.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.iflytek.inputmethod.wear.oppo.R;

public class UpdateProgressView extends View {
    /**
     * Fixed pixel value used both as the corner radius and as the width of each rounded end of the
     * progress fill.
     */
    private int cornerRadius = 48 ;
    private String progressText;
    private int bgColor;
    private int foreColor;
    private int themeColor;
    private int textColor;
    private int normalColor;

    private String updateText;
    private String checkingText;
    private String downloadingText;

    /**
     * Any value other than 0, 1 or 2 draws none of this view's own shapes; writing the field
     * directly does not trigger a redraw, while setProgress does.
     */
    public int state = 0; // 0:更新  1:正在检测更新  2:下载中
    private int progress = 0;
    private Paint bgPaint;
    private Paint themePaint;
    private Paint progressPaint;
    private Paint textPaint;
    private Paint normalTextPaint;

    public UpdateProgressView(Context context) {
        this(context, null);
    }

    public UpdateProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressWarnings("deprecation")
    public UpdateProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        bgColor = context.getResources().getColor(R.color.update_bg_cor);
        foreColor = context.getResources().getColor(R.color.update_fore_cor);
        this.themeColor = context.getResources().getColor(R.color.main_theme_color);
        this.normalColor = context.getResources().getColor(R.color.update_nor_cor);
        this.textColor = context.getResources().getColor(R.color.update_text_cor);

        bgPaint = new Paint();
        bgPaint.setColor(bgColor);
        bgPaint.setAntiAlias(true);
        bgPaint.setFilterBitmap(true);
        bgPaint.setStyle(Paint.Style.FILL);

        progressPaint = new Paint();
        progressPaint.setColor(foreColor);
        progressPaint.setAntiAlias(true);
        progressPaint.setFilterBitmap(true);
        progressPaint.setStyle(Paint.Style.FILL);

        themePaint = new Paint();
        themePaint.setColor(themeColor);
        themePaint.setAntiAlias(true);
        themePaint.setFilterBitmap(true);
        themePaint.setStyle(Paint.Style.FILL);

        updateText = getResources().getString(R.string.settings_update) ;
        checkingText = getResources().getString(R.string.settings_checking) ;
        downloadingText = getResources().getString(R.string.settings_downloading) ;
        final int textSize = getResources().getDimensionPixelSize(R.dimen.content_text_size_1);

        normalTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        normalTextPaint.setTextAlign(Paint.Align.CENTER);
        normalTextPaint.setColor(normalColor);
        normalTextPaint.setTextSize(textSize);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
    }

    /**
     * percent counts only in state 2, where values above 100 are capped for the fill; every other
     * state resets progress to 0. progressText is built only here, so state 2 must be entered
     * through this method before draw runs.
     */
    public final void setProgress(int state, int percent) {
        this.state = state;
        if(this.state == 2) {
            progress = percent;
            if(progress > 100) {
                progress = 100;
            }
            progressText = downloadingText + percent + "%";
        } else {
            progress = 0;
        }
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if(state == 0) {
            canvas.drawRoundRect(new RectF(0, 0, width, height), cornerRadius, cornerRadius, themePaint);
            Paint.FontMetricsInt fontMetricsInt = normalTextPaint.getFontMetricsInt();
            // Centers the text vertically: with height 96, ascent -30 and descent 8, baseline = 48
            // + 19 - 8 = 59, so the glyphs span 29 to 67, centered on 48.
            float baseline = height / 2 + (fontMetricsInt.descent - fontMetricsInt.ascent) / 2 - fontMetricsInt.descent;
            canvas.drawText(updateText, width / 2, baseline, normalTextPaint);
        } else if(state == 1) {
            canvas.drawRoundRect(new RectF(0, 0, width, height), cornerRadius, cornerRadius, bgPaint);
            Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
            float baseline = height / 2 + (fontMetricsInt.descent - fontMetricsInt.ascent) / 2 - fontMetricsInt.descent;
            canvas.drawText(checkingText, width / 2, baseline, textPaint);
        } else if(state == 2) {
            canvas.drawRoundRect(new RectF(0, 0, width, height), cornerRadius, cornerRadius, bgPaint);
            Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
            float baseline = height / 2 + (fontMetricsInt.descent - fontMetricsInt.ascent) / 2 - fontMetricsInt.descent;
            // A progress of 0 or less draws no fill, only the background and the label.
            if(progress > 0) {
                // The left cap is the left half of an oval 2 * cornerRadius wide and as tall as
                // the view, swept from 90 to 270 degrees; it is a true semicircle only when the
                // height is 96.
                canvas.drawArc(new RectF(0, 0, cornerRadius *2, height), 90, 180, true, progressPaint);
                // The bar scales width minus both caps. For example, width 300 at 50% gives 102,
                // so the bar spans x 48 to 150.
                float foreWidth = (float) (getWidth() - cornerRadius * 2) * progress / 100;
                // The right cap appears only at full progress, so a partial fill ends in a
                // straight edge.
                if(progress == 100) {
                    canvas.drawArc(new RectF(width - cornerRadius *2, 0, width, height), -90, 180, true, progressPaint);
                }
                RectF rect;
                if(progress < 100) {
                    rect = new RectF(cornerRadius, 0, cornerRadius + foreWidth, height);
                } else {
                    // At 100, foreWidth equals width - 96, so this rectangle matches what the
                    // other branch would give and ends where the right cap begins.
                    rect = new RectF(cornerRadius, 0, width - cornerRadius, height);
                }

                canvas.drawRect(rect, progressPaint);

            }
            // The label is drawn after the fill so that it stays on top of it.
            canvas.drawText(progressText, width / 2, baseline, textPaint);
        }
        // The default View drawing runs after the custom shapes and label.
        super.draw(canvas);
    }



}
