/*
 * Mutable size, offset and flags for laying out one candidate.
 */
package com.iflytek.inputmethod.aitalk;

public final class Metrics {
    public short width;
    public short height;
    public int flags;
    public short offsetX;
    public short offsetY;

    public String toString() {
        // Height is masked to 16 bits before packing: width 2 and height 3 give 0x20003.
        return String.format("0x%x|0x%x|0x%x", this.width << 16 | (this.height & 0xffff), this.flags, this.offsetX << 16 | (this.offsetY & 0xffff));
    }
}
