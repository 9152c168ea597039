/*
 * Loads a native library by trying a verified installed copy by name first, then a private copy
 * whose length and MD5 match, and finally a fresh copy extracted from the app's own APK.
 * loadLibrary drives these steps and records in loadStatus which one ran, while tryLoadFile and
 * LibVerifier gate each load by path. Extraction opens the APK as a zip, removes earlier copies
 * sharing the base name, and writes the armeabi entry into the private lib directory.
 */
package com.iflytek.inputmethod.aitalk;

import android.content.Context;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class NativeLibLoader {
    private static String loadedPath = null;

    /**
     * -1 until the first loadLibrary call; every call starts it again from 0.
     */
    private static int loadStatus = -1;

    public static int getLoadStatus() {
        return loadStatus;
    }

    /**
     * Loads only when LibVerifier accepts the file, which needs the length to match (when one is
     * given) and the package check. A link failure returns false instead of propagating.
     */
    public static boolean tryLoadFile(Context context, String path, long expectedLength) {
        if (LibVerifier.isValidLibFile(context, path, expectedLength)) {
            try {
                System.load(path);
                return true;
            } catch (UnsatisfiedLinkError e) {
            }
        }
        return false;
    }

    /**
     * Returns whether a load succeeded. The checksum array is compared through matchesKey with the
     * MD5 of the private copy; a null or empty array makes that copy unusable and forces
     * extraction.
     */
    public static boolean loadLibrary(Context context, String libName, long expectedLength, int[] checksum) {
        synchronizeLoad();
        loadStatus = 0;

        // Status: 0 empty name, bit 2 installed library, 4 no context, 16 private copy, 8 extracted from the APK
        if (TextUtils.isEmpty(libName)) {
            loadStatus = 0;
            return false;
        }

        // On success the status becomes 0x4000 | 2 = 0x4002; a verified file that fails to link
        // leaves 0x10000 set until a later step overwrites the status.
        if (LibVerifier.isValidInstalledLib(context, libName, expectedLength) && loadSystemLibrary(libName)) {
            loadStatus = loadStatus | 2;
            return true;
        }

        // A context is needed from here on for the private directory and the APK path.
        if (context == null) {
            loadStatus = 4;
            return false;
        }

        File libFile = getLibFile(context, libName);
        // A non-positive expectedLength skips the size test, but the MD5 match is still required.
        if (libFile.exists() && (expectedLength <= 0L || expectedLength == libFile.length())
                && checksum != null && checksum.length > 0
                && LibVerifier.matchesKey(FileHashUtil.getMd5(libFile), checksum)) {
            loadStatus = 16;
            // The result of this load is returned as is; a failing private copy does not fall back
            // to extraction within this call.
            return tryLoadFile(context, libFile.getAbsolutePath(), expectedLength);
        }

        loadStatus = 8;
        // A copy that failed the checks above goes, so that only a fresh extraction can load.
        libFile.delete();
        // Same path as libFile, so the extracted file takes the place of the deleted one.
        File copiedLib = getLibFile(context, libName);
        // extractLibFromApk reports nothing back; whether it worked is judged only by the
        // tryLoadFile check on the resulting path.
        extractLibFromApk(context, libName, context.getApplicationInfo().sourceDir);
        return tryLoadFile(context, copiedLib.getAbsolutePath(), expectedLength);
    }

    private static boolean loadSystemLibrary(String libName) {
        boolean success = false;
        // Each outcome ORs its own bit into the status: 0x2000 for an empty name, 0x4000 for a
        // load, 0x10000 for a failure.
        if (TextUtils.isEmpty(libName)) {
            loadStatus = loadStatus | 0x2000;
            return false;
        }

        try {
            System.loadLibrary(libName);
            success = true;
            loadStatus = loadStatus | 0x4000;
        } catch (UnsatisfiedLinkError error) {
            error.toString();
        } catch (Exception e) {
            e.toString();
        }

        if (!success) {
            loadStatus = loadStatus | 0x10000;
        }

        return success;
    }

    public static File getLibFile(Context context, String baseName) {
        String libFileName = System.mapLibraryName(baseName);
        return new File(context.getDir("lib", 0), libFileName);
    }

    private static void deleteOldLibs(Context context, String baseName) {
        // A trailing version tag is stripped first: "foo-v3" becomes "foo", so files for "foo-v2"
        // and "foo-v3" alike are deleted, along with any other file whose name merely contains
        // "foo".
        if (baseName.matches(".*-v[0-9]+$")) {
            baseName = baseName.substring(0, baseName.lastIndexOf("-v"));
        }

        File libsDir = context.getDir("lib", 0);
        if (libsDir.exists() && libsDir.isDirectory()) {
            File[] children = libsDir.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (child.getName().contains(baseName)) {
                        child.delete();
                    }
                }
            }
        }
    }

    public static void extractLibFromApk(Context context, String baseName, String apkPath) {
        boolean appInstalled = false;
        long apkSize = -1L;
        String apkDigest = "";

        File apkFile = new File(apkPath);
        if (apkFile.exists()) {
            apkSize = apkFile.length();
            apkDigest = FileHashUtil.getMd5(apkFile);
        }

        StringBuilder upkBuilder = new StringBuilder("upk:");
        upkBuilder.append(baseName).append(",").append(apkPath).append(",");
        apkFile = new File(apkPath);
        if (apkFile.exists()) {
            appInstalled = true;
        }
        upkBuilder.append(appInstalled).append(",").append(apkSize).append(",").append(apkDigest);

        ZipFile zipFile = null;
        int zipAttempts = 0;
        // Opening the APK is tried up to five times on IOException, and any other throwable
        // propagates. After five failures zipFile stays null and nothing is extracted.
        while (zipAttempts < 5) {
            try {
                zipFile = new ZipFile(new File(apkPath), ZipFile.OPEN_READ);
                break;
            } catch (IOException e) {
                zipAttempts++;
            } catch (Throwable th) {
                if (zipFile != null) {
                    try {
                        zipFile.close();
                    } catch (IOException e) {
                    }
                }
                throw th;
            }
        }

        if (zipFile != null) {
            try {
                int extractAttempts = 0;
                while (extractAttempts < 5) {
                    extractAttempts++;
                    // Only the armeabi entry is looked for; an APK without it ends extraction at
                    // once.
                    String libEntryName = "lib/armeabi/" + System.mapLibraryName(baseName);
                    ZipEntry libEntry = zipFile.getEntry(libEntryName);
                    if (libEntry == null) {
                        break;
                    }
                    File outputFile = getLibFile(context, baseName);
                    // Deleting before createNewFile removes the target too, since its name
                    // contains the base name, so a stale or partial file from an earlier attempt
                    // cannot block creation.
                    deleteOldLibs(context, baseName);

                    boolean created;
                    try {
                        created = outputFile.createNewFile();
                    } catch (IOException e) {
                        continue;
                    }
                    // A file that could not be created uses up one of the five attempts, and the
                    // loop tries again.
                    if (!created) {
                        continue;
                    }

                    InputStream input = null;
                    FileOutputStream output = null;
                    try {
                        input = zipFile.getInputStream(libEntry);
                        output = new FileOutputStream(outputFile);
                        // A read or write failure also retries; the finally block closes both
                        // streams before the next attempt or the permission step.
                        copyStream(input, output);
                    } catch (FileNotFoundException e) {
                        continue;
                    } catch (IOException e) {
                        continue;
                    } finally {
                        closeQuietly(input);
                        closeQuietly(output);
                    }
                    FilePermissions.apply(outputFile.getAbsolutePath());

                    StringBuilder postBuilder = new StringBuilder("after upk:");
                    postBuilder.append(outputFile.exists()).append(",").append(outputFile.exists() ? outputFile.length() : 0L);
                    break;
                }
            } finally {
                try {
                    zipFile.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[4096];
        while (true) {
            int readCount = input.read(buffer);
            // Copies in 4096-byte chunks until read reports end of stream, leaving both streams
            // open for the caller.
            if (readCount == -1) {
                return;
            }
            output.write(buffer, 0, readCount);
        }
    }

    private static void closeQuietly(Closeable resource) {
        if (resource != null) {
            try {
                resource.close();
            } catch (IOException e) {
            }
        }
    }

    @Deprecated
    private static synchronized void synchronizeLoad() {
    }
}
