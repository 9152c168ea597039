package com.iflytek.inputmethod.aitalk;

/**
 * Byte tags and the offsets of a dictionary header's fields: versionOffset is 5 (infoTag's 4 bytes
 * plus the type byte), and each later offset is 4 further on (flags 9, size 13, key length 17,
 * locale length 21, title length 25).
 */
public final class FormatConstants {

    public static final int infoTagLength;
    public static final byte[] tagA;
    public static final byte[] infoTag;
    public static final byte[] tagC;
    public static final int versionOffset;
    public static final int flagsOffset;
    public static final int sizeOffset;
    public static final int keyLengthOffset;
    public static final int localeLengthOffset;
    public static final int titleLengthOffset;
    public static final int tagALength;

    static {
        tagA = new byte[]{'S', 'A', 'D', 'T'};
        tagALength = tagA.length;
        infoTag = new byte[]{'S', 'A', 'I', 'F'};
        infoTagLength = infoTag.length;
        tagC = new byte[]{'y', 'f'};
        versionOffset = infoTagLength + 1;
        flagsOffset = versionOffset + 4;
        sizeOffset = flagsOffset + 4;
        keyLengthOffset = sizeOffset + 4;
        localeLengthOffset = keyLengthOffset + 4;
        titleLengthOffset = localeLengthOffset + 4;
    }

}
