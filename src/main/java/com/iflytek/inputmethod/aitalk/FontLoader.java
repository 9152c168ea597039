package com.iflytek.inputmethod.aitalk;

import android.content.Context;
import android.graphics.Typeface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Builds a typeface from a font family's files; subclasses say where the files are read from.
 */
abstract class FontLoader {

    public abstract Typeface createTypeface(Context context, FontFamilyData.FontFileEntry[] entries, int style);

    /** The entry nearest the style: weight 700 for bold, else 400; a slant mismatch counts less. */
    protected FontFamilyData.FontFileEntry findBestEntry(FontFamilyData.FontFileEntry[] entries, int style) {
        int weight = (style & Typeface.BOLD) != 0 ? 700 : 400;
        boolean italic = (style & Typeface.ITALIC) != 0;
        FontFamilyData.FontFileEntry best = null;
        int bestScore = Integer.MAX_VALUE;
        for (FontFamilyData.FontFileEntry entry : entries) {
            int score = Math.abs(entry.weight - weight) * 2 + (entry.italic == italic ? 0 : 1);
            if (score < bestScore) {
                best = entry;
                bestScore = score;
            }
        }
        return best;
    }

    /** Copies the stream to a file in the cache and builds the typeface from it; null on failure. */
    static Typeface createFromInputStream(Context context, InputStream in) {
        File file = new File(context.getCacheDir(), "font_" + System.nanoTime());
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
            return Typeface.createFromFile(file);
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            file.delete();
        }
    }
}
