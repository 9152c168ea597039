package com.iflytek.inputmethod.aitalk;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the maker's native handwriting recognizer, which cannot be had. It reads each
 * stroke's direction, from its first point to its last: across (一), down (丨), down to the left
 * (丿) or a dot or a fall to the right (丶); a rising stroke counts as across. The characters
 * written with exactly those strokes come first, then those that begin with them, then the
 * strokes themselves. The results go to the listener, the input engine.
 */
public final class HandWriteRecognizer {
    /**
     * Characters by their strokes: h across, s down, p down-left, d dot or down-right.
     */
    private static final String SHAPES = "h一 hh二 hhh三 s丨 p丿 d丶 hs十丁七 hp厂 sd卜 pd人八入 hsh工土士 "
            + "hhs干 shh上 hhsh王 hspd木 hpd大 hhpd天夫 pss川 spd小 hsd下 pds个";
    private static final String STROKES = "hspd";
    private static final String STROKE_CHARS = "一丨丿丶";

    public interface Listener {
        void onRecognized(String[] candidates);
    }

    public static Listener listener;

    /**
     * Each stroke is its points, x and y in turn.
     */
    public static void recognize(List<float[]> strokes) {
        StringBuilder code = new StringBuilder();
        StringBuilder written = new StringBuilder();
        for (float[] stroke : strokes) {
            char type = direction(stroke[stroke.length - 2] - stroke[0], stroke[stroke.length - 1] - stroke[1]);
            code.append(type);
            written.append(STROKE_CHARS.charAt(STROKES.indexOf(type)));
        }
        List<String> exact = new ArrayList<>();
        List<String> begun = new ArrayList<>();
        for (String shape : SHAPES.split(" ")) {
            int split = 0;
            while (STROKES.indexOf(shape.charAt(split)) >= 0) {
                split++;
            }
            String shapeCode = shape.substring(0, split);
            if (shapeCode.startsWith(code.toString())) {
                for (char c : shape.substring(split).toCharArray()) {
                    (shapeCode.length() == code.length() ? exact : begun).add(String.valueOf(c));
                }
            }
        }
        exact.addAll(begun);
        if (!exact.contains(written.toString())) {
            exact.add(written.toString());
        }
        if (listener != null) {
            listener.onRecognized(exact.toArray(new String[0]));
        }
    }

    private static char direction(float dx, float dy) {
        float x = Math.abs(dx);
        float y = Math.abs(dy);
        if (x < 8 && y < 8) {
            return 'd';
        } else if (x >= 2 * y) {
            return 'h';
        } else if (y >= 2 * x) {
            return 's';
        } else if (dy < 0) {
            return dx > 0 ? 'h' : 'p';
        }
        return dx < 0 ? 'p' : 'd';
    }
}
