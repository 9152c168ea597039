/*
 * Tests whether meta shares any set bit with flag; for example, meta 6 with flag 4 gives true, and
 * meta 6 with flag 8 gives false.
 */
package com.iflytek.inputmethod.aitalk;

public final class FlagUtils {
    public static boolean hasFlag(int meta, int flag) {
        return (meta & flag) != 0;
    }
}
