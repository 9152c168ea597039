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
     * @param color1 前景颜色值
     * @param color2 背景颜色值
     * @return 融合后的颜色值
     */
    public static int blendColors(int color1, int color2) {
        int a2 = Color.alpha(color2);
        int a1 = Color.alpha(color1);
        // Combined alpha is computed as a1 over a2. For example, a1=128 and a2=128 give 255 -
        // 127*127/255 = 255 - 63 = 192.
        int a = 255 - ((255 - a2) * (255 - a1)) / 255;
        return Color.argb(a,
                blendChannel(Color.red(color1), a1, Color.red(color2), a2, a),
                blendChannel(Color.green(color1), a1, Color.green(color2), a2, a),
                blendChannel(Color.blue(color1), a1, Color.blue(color2), a2, a));
    }

    private static int blendChannel(int cb1, int a1, int cb2, int a2, int a) {
        // Both inputs fully transparent give a=0. Returning 0 here avoids a division by zero.
        if (a == 0) {
            return 0;
        }
        return (255 * cb1 * a1 + cb2 * a2 * (255 - a1)) / (a * 255);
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
