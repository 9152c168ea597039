package com.iflytek.inputmethod.aitalk;

/**
 * Byte tags and offsets: offsetC is 5 (tagB's 4 bytes plus 1), and each later offset is 4 further
 * on (D 9, E 13, F 17, G 21, H 25).
 */
public final class FormatConstants {

    public static final int tagBLength;
    public static final byte[] tagA;
    public static final byte[] tagB;
    public static final byte[] tagC;
    public static final int offsetC;
    public static final int offsetD;
    public static final int offsetE;
    public static final int offsetF;
    public static final int offsetG;
    public static final int offsetH;
    public static final int tagALength;

    static {
        tagA = new byte[]{'S', 'A', 'D', 'T'};
        tagALength = tagA.length + 0;
        tagB = new byte[]{'S', 'A', 'I', 'F'};
        tagBLength = tagB.length + 0;
        tagC = new byte[]{'y', 'f'};
        offsetC = tagBLength + 1;
        offsetD = offsetC + 4;
        offsetE = offsetD + 4;
        offsetF = offsetE + 4;
        offsetG = offsetF + 4;
        offsetH = offsetG + 4;
    }

}
