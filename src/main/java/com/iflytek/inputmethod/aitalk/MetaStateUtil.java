package com.iflytek.inputmethod.aitalk;

public final class MetaStateUtil {
    /**
     * Packs a panel mode: the temporary mode in bits 8 and up, the layout in bits 4-7 and the key
     * type in bits 0-3, e.g. (7, 8, 0) gives 0x78. The parts are ORed, so composing a value that
     * already holds the layout again gives the same value.
     */
    public static int compose(int layout, int keyType, int mode) {
        return (mode << 8) | (layout << 4) | keyType;
    }
}
