/*
 * Writes small binary dictionary headers into two folders and checks that DictLoader.loadAllDicts
 * merges them into one map sorted by key. Files go to the "dicts" folder under
 * AppPaths.getBaseDir() and to "district" under the app's files dir, and four keys are spread
 * between the two. The test expects only the keys en and zh, with en at version 5 and zh carrying
 * the locale written in its header.
 */
package com.iflytek.inputmethod.aitalk;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Dictionary listing over files placed where DictLoader looks.
 */
@RunWith(RobolectricTestRunner.class)
public class DictLoaderTest {
    /**
     * Builds the header little-endian: the ASCII magic, one byte, then six ints (version, flags, a
     * fixed 1024, and the lengths of key, locale and title), then the three strings back to back.
     * Key "en" gives 4 + 1 + 24 + 12 = 41 bytes.
     */
    private static void write(File dir, String name, String key, int version, int flags) throws IOException {
        dir.mkdirs();
        byte[] text = (key + "zh_CN" + "title").getBytes(StandardCharsets.UTF_8);
        ByteBuffer header = ByteBuffer.allocate(29 + text.length).order(ByteOrder.LITTLE_ENDIAN);
        header.put("SAIF".getBytes(StandardCharsets.US_ASCII)).put((byte) 1).putInt(version).putInt(flags).putInt(1024)
                .putInt(key.length()).putInt(5).putInt(5).put(text);
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(header.array());
        }
    }

    @Test
    public void listsEachKeyOnceWithItsNewestAcceptedVersion() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        File dicts = new File(AppPaths.getBaseDir(), "dicts");
        write(dicts, "en_old.bin", "en", 3, 0x01);
        write(dicts, "en_new.bin", "en", 5, 0x20);
        write(dicts, "fr.bin", "fr", 9, 0x10);
        write(dicts, "de.txt", "de", 1, 0x01);
        File district = new File(app.getFilesDir(), "district");
        write(district, "en_district", "en", 4, 0x01);
        write(district, "zh_district", "zh", 2, 0x00);

        TreeMap<String, DictInfo> found = DictLoader.loadAllDicts(app, new DictInfoReader(app));

        assertEquals(Arrays.asList("en", "zh"), Arrays.asList(found.keySet().toArray()));
        assertEquals(5, found.get("en").version);
        assertEquals("zh_CN", found.get("zh").locale);
    }
}
