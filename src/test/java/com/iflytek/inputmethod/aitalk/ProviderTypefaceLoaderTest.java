/*
 * Registers a stub content provider under the authority fonts.test and checks that
 * ProviderTypefaceLoader picks the family entry nearest the requested style, opens that entry's
 * file through the provider and builds a Typeface from it. The provider logs each opened path
 * segment in a static list, which the test reads to tell which entry was chosen. An empty family,
 * or a file the provider cannot open, must yield null.
 */
package com.iflytek.inputmethod.aitalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProviderTypefaceLoaderTest {

    /** A font provider serving one file per path; "missing" is not found. */
    public static class FontProvider extends ContentProvider {
        /**
         * Static so the test can read it after the framework creates the provider; it is never
         * cleared, so the index checks assume this test's opens are the first.
         */
        static final List<String> opened = new ArrayList<String>();

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The name is recorded before the missing check, so failed opens are listed too.
            opened.add(uri.getLastPathSegment());
            if ("missing".equals(uri.getLastPathSegment())) {
                throw new FileNotFoundException(uri.toString());
            }
            // Each open writes four fixed bytes to a cache file named after the path segment and
            // returns it read-only; a write failure is rethrown as FileNotFoundException, the one
            // checked exception openFile may throw.
            File file = new File(getContext().getCacheDir(), uri.getLastPathSegment());
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[]{0, 1, 0, 0});
            } catch (IOException e) {
                throw new FileNotFoundException(e.getMessage());
            }
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private static FontFamilyData.FontFileEntry entry(String name, int weight, boolean italic) {
        FontFamilyData.FontFileEntry entry = new FontFamilyData.FontFileEntry();
        // The URI authority matches the one the provider is registered under in the test.
        entry.uri = Uri.parse("content://fonts.test/" + name);
        entry.weight = weight;
        entry.italic = italic;
        return entry;
    }

    @Test
    public void picksTheEntryNearestTheStyleAndBuildsItFromTheProvidersFile() {
        Robolectric.setupContentProvider(FontProvider.class, "fonts.test");
        FontFamilyData.FontFileEntry[] family = {
                entry("regular", 400, false), entry("bold", 700, false), entry("italic", 400, true)};
        ProviderTypefaceLoader loader = new ProviderTypefaceLoader();

        // BOLD is nearest the upright entry of weight 700, so "bold" is opened first; ITALIC then
        // picks the italic entry of weight 400.
        Typeface bold = loader.createTypeface(RuntimeEnvironment.getApplication(), family, Typeface.BOLD);
        assertNotNull(bold);
        assertEquals("bold", FontProvider.opened.get(0));
        loader.createTypeface(RuntimeEnvironment.getApplication(), family, Typeface.ITALIC);
        assertEquals("italic", FontProvider.opened.get(1));

        assertNull(loader.createTypeface(RuntimeEnvironment.getApplication(), new FontFamilyData.FontFileEntry[0], 0));
        assertNull(loader.createTypeface(RuntimeEnvironment.getApplication(),
                new FontFamilyData.FontFileEntry[]{entry("missing", 400, false)}, 0));
    }
}
