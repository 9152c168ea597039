/*
 * Loads a typeface from font files served through a content provider. It picks the entry that best
 * matches the style and opens its URI read-only. The typeface is built from the backing file when
 * the descriptor resolves to a readable regular file, and from a stream over the descriptor
 * otherwise.
 */
package com.iflytek.inputmethod.aitalk;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Typeface;
import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

class ProviderTypefaceLoader extends FontLoader {

    @Override
    public Typeface createTypeface(Context context, FontFamilyData.FontFileEntry[] entries, int style) {
        // An empty entry array gives null before any lookup.
        if (entries.length <= 0) {
            return null;
        }
        FontFamilyData.FontFileEntry bestEntry = findBestEntry(entries, style);
        ContentResolver contentResolver = context.getContentResolver();
        try (ParcelFileDescriptor fd = contentResolver.openFileDescriptor(
                bestEntry.uri, "r", null)) {
            // Prefer loading from the real file path; fall back to reading the descriptor as a stream
            File file = fileFromDescriptor(fd);
            if (file != null && file.canRead()) {
                return Typeface.createFromFile(file);
            } else {
                try (FileInputStream fis = new FileInputStream(fd.getFileDescriptor())) {
                    return FontLoader.createFromInputStream(context, fis);
                }
            }
        } catch (IOException e) {
            // A failure opening or reading the font gives null rather than an exception.
            return null;
        }
    }

    private static File fileFromDescriptor(ParcelFileDescriptor fd) {
        try {
            // The /proc/self/fd link turns the descriptor into a path; a non-regular target or a
            // failing readlink or stat returns null, which sends the caller to the stream path.
            final String path = Os.readlink("/proc/self/fd/" + fd.getFd());
            if (OsConstants.S_ISREG(Os.stat(path).st_mode)) {
                return new File(path);
            }
        } catch (ErrnoException e) {
        }
        return null;
    }

}
