/*
 * Static tests on candidate flag words using fixed bit masks.
 */
package com.iflytek.inputmethod.aitalk;

public final class CandidateFlags {
    public static boolean isSpecialType(int flags) {
        // Bits 24 to 27 hold a type; special means type 1, 2 or 3, that is 0x1000000, 0x2000000 or
        // 0x3000000.
        int type = flags & 0xf000000;
        return type == 16777216 || type == 33554432 || type == 50331648;
    }

    public static boolean isPlainType(int flags) {
        int type = flags & 0xf000000;
        return type == 16777216;
    }

    public static boolean isTopBitSet(int flags) {
        return (flags & Integer.MIN_VALUE) != 0;
    }

    public static boolean isFlagSet30(int flags) {
        // Both bits 28 and 29 (0x30000000) must be set, not just one of them.
        return (flags & 805306368) == 805306368;
    }

    public static boolean hasFlagFromMetrics(Candidate candidate) {
        if (candidate == null) {
            return false;
        }

        int flags = candidate.getMetrics().flags;
        return BitFlags.contains(flags, 1342177280);
    }
}
