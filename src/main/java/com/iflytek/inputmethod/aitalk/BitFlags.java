package com.iflytek.inputmethod.aitalk;

public final class BitFlags {
    /**
     * True only when every bit of mask is set in flags.
     */
    public static boolean contains(int flags, int mask) {
        return (flags & mask) == mask;
    }
}
