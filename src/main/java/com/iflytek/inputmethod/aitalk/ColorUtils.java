package com.iflytek.inputmethod.aitalk;

import android.graphics.Color;

/**
 * 颜色工具类
 */
public final class ColorUtils {

    private static final ThreadLocal<double[]> threadLocalBuffer = new ThreadLocal<>();
    /**
     * 融合两种颜色
     *
     * @param foreground 前景颜色值
     * @param background 背景颜色值
     * @return 融合后的颜色值
     */
    public static int blendColors(int foreground, int background) {
        int backgroundAlpha = Color.alpha(background);
        int foregroundAlpha = Color.alpha(foreground);
        // Combined alpha is computed as foreground over background. For example, alphas of 128
        // and 128 give 255 - 127*127/255 = 255 - 63 = 192.
        int alpha = 255 - ((255 - backgroundAlpha) * (255 - foregroundAlpha)) / 255;
        return Color.argb(alpha,
                blendChannel(Color.red(foreground), foregroundAlpha, Color.red(background), backgroundAlpha, alpha),
                blendChannel(Color.green(foreground), foregroundAlpha, Color.green(background), backgroundAlpha, alpha),
                blendChannel(Color.blue(foreground), foregroundAlpha, Color.blue(background), backgroundAlpha, alpha));
    }

    private static int blendChannel(int foregroundChannel, int foregroundAlpha, int backgroundChannel, int backgroundAlpha, int alpha) {
        // Both inputs fully transparent give alpha 0. Returning 0 here avoids a division by zero.
        if (alpha == 0) {
            return 0;
        }
        return (255 * foregroundChannel * foregroundAlpha + backgroundChannel * backgroundAlpha * (255 - foregroundAlpha)) / (alpha * 255);
    }

    /**
     * 用指定透明度，设置色值
     *
     * @param color 默认色值
     * @param alpha 指定透明度
     * @return 替换透明度后的颜色值
     */
    public static int withAlpha(int color, int alpha) {
        if (alpha < 0 || alpha > 255) {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }
        // Keeps the RGB bits and replaces the top 8 alpha bits. For example, 0xFF336699 with alpha
        // 0x80 gives 0x80336699.
        return color & 0x00ffffff | (alpha << 24);
    }
}
