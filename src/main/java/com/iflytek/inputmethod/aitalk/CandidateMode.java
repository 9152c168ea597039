/*
 * Integer constants for single and multiple candidate modes; the class holds no state.
 */
package com.iflytek.inputmethod.aitalk;

public final class CandidateMode {
    public static final int MODE_SINGLE = 1;
    public static final int MODE_MULTI = 2;
    private static final int[] MODES = new int[]{MODE_SINGLE, MODE_MULTI};

    protected CandidateMode() {
    }
}
