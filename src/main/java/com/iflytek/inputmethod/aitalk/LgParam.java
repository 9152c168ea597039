package com.iflytek.inputmethod.aitalk;

import java.util.Locale;

/**
 * The "lg" value of XML requests: the device's language, e.g. "zh_CN".
 */
final class LgParam {
    private LgParam() {
    }

    static Locale current() {
        return Locale.getDefault();
    }
}
