/*
 * Copies a real shared library from the running JDK to the path that NativeLibLoader.getLibFile
 * gives for "standin", then calls loadLibrary with its size and an XOR-encoded MD5 key. The loader
 * is expected to succeed only when size, checksum and the context's package all match, with a size
 * of 0 also accepted. getLoadStatus is expected to report a different status after the failures
 * than after a success.
 */
package com.iflytek.inputmethod.aitalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The native library loader's checks, on a real shared library of this machine (the JDK's
 * libsyslookup) copied where the loader keeps its private copy.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeLibLoaderTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private File copyLibrary() throws Exception {
        File lib = NativeLibLoader.getLibFile(app, "standin");
        // System.mapLibraryName gives the platform's file name, such as libsyslookup.so on Linux;
        // REPLACE_EXISTING lets the copy run again over an earlier one.
        Files.copy(Paths.get(System.getProperty("java.home"), "lib", System.mapLibraryName("syslookup")), lib.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        return lib;
    }

    /** The key LibVerifier compares a checksum with: each character XOR 0x6f. */
    private static int[] key(String checksum) {
        int[] key = new int[checksum.length()];
        for (int i = 0; i < key.length; i++) {
            key[i] = checksum.charAt(i) ^ 0x6f;
        }
        return key;
    }

    @Test
    public void loadsOnlyACopyThatPassesSizeChecksumAndPackage() throws Exception {
        File lib = copyLibrary();
        long size = lib.length();
        int[] checksum = key(FileHashUtil.getMd5(lib));
        assertTrue(NativeLibLoader.loadLibrary(app, "standin", size, checksum));
        assertEquals(16, NativeLibLoader.getLoadStatus());
        assertTrue(NativeLibLoader.loadLibrary(app, "standin", 0, checksum));

        Context otherPackage = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.example.other";
            }
        };
        assertFalse(NativeLibLoader.loadLibrary(otherPackage, "standin", size, checksum));
        assertFalse(NativeLibLoader.loadLibrary(app, "standin", size + 1, checksum));
        // The library is copied again so the checksum case runs on an intact file, whatever the
        // earlier failed loads left behind; its key comes from another file's MD5, so only the
        // checksum differs.
        copyLibrary();
        assertFalse(NativeLibLoader.loadLibrary(app, "standin", size, key(FileHashUtil.getMd5(new File(System.getProperty("java.home"), "release")))));
        assertEquals(8, NativeLibLoader.getLoadStatus());
    }
}
