package com.iflytek.inputmethod.aitalk;

import android.net.Uri;

/**
 * The fonts of one family that a font provider offers.
 */
final class FontFamilyData {

    private FontFamilyData() {
    }

    /** One font file of the family: where the provider serves it, its weight and slant. */
    static final class FontFileEntry {
        Uri uri;
        int weight;
        boolean italic;
    }
}
