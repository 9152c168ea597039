/*
 * Gathers dictionary descriptors from several folders into one map keyed by dictionary key,
 * keeping the highest version seen per key. loadAllDicts runs the asset pass, then the external
 * dicts folder, then the internal district folder; every parsed entry passes through addIfNewer,
 * so that order decides ties.
 */
package com.iflytek.inputmethod.aitalk;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public final class DictLoader {
    private static final String[] emptyNames = new String[0];

    public static TreeMap<String, DictInfo> loadAllDicts(Context context, DictInfoReader reader) {
        // Either argument null yields null rather than an empty map.
        if (context == null || reader == null) {
            return null;
        }

        TreeMap<String, DictInfo> dictMap = new TreeMap<>();
        collectAssetDicts(reader, dictMap);
        collectDictFiles(context, reader, dictMap);
        return dictMap;
    }

    public static List<DictInfo> loadDictList(DictInfoReader reader) {
        String[] filenames = emptyNames;
        if (filenames == null) {
            return null;
        }

        List<DictInfo> dicts = new ArrayList<>();
        String prefix = "dict" + File.separator;
        for (String filename : filenames) {
            DictInfo info = reader.load(prefix + filename, true);
            if (info != null && info.isValid()) {
                dicts.add(info);
            }
        }
        return dicts;
    }

    private static void collectAssetDicts(DictInfoReader reader, TreeMap<String, DictInfo> dictMap) {
        String[] filenames = emptyNames;
        if (filenames == null) {
            return;
        }

        String prefix = "dict" + File.separator;
        for (String filename : filenames) {
            addIfNewer(reader.parse(prefix + filename, true), dictMap);
        }
    }

    private static void collectDictFiles(Context context, DictInfoReader reader, TreeMap<String, DictInfo> dictMap) {
        // Storage type 4 takes the external branch, so only names ending in .bin are listed from
        // AppPaths base dir plus "dicts", the same folder DictPaths.dictDir names.
        String[] fileNames = listDictNames(context, "dicts", ".bin", 4);
        if (fileNames != null) {
            String sdcardDicts = DictPaths.dictDir;
            for (String fileName : fileNames) {
                addIfNewer(reader.parse(sdcardDicts + fileName, false), dictMap);
            }
        }

        // Storage type 0 lists every file under files/district; the .bin extension argument is not
        // applied on that branch.
        String[] districtDicts = listDictNames(context, "district", ".bin", 0);
        if (districtDicts != null) {
            String internalDicts = context.getFilesDir() + File.separator + "district" + File.separator;
            for (String fileName : districtDicts) {
                addIfNewer(reader.parse(internalDicts + fileName, false), dictMap);
            }
        }
    }

    private static boolean addIfNewer(DictInfo dict, TreeMap<String, DictInfo> dictMap) {
        if (dict == null) {
            return false;
        }

        // Only a type field in bits 4 to 7 of 0 or 0x20 is accepted; any other value is dropped
        // before the map is touched.
        boolean isSource = (dict.flags & 0xf0) == 32;
        if (!isSource && !dict.isBasic()) {
            return false;
        }

        String key = dict.key;
        DictInfo existing = dictMap.get(key);
        // Ties keep the first entry: a dicts-folder entry at version 3 stays when a district file
        // with version 3 follows, but version 4 replaces it.
        if (existing == null || existing.version < dict.version) {
            dictMap.put(key, dict);
            return true;
        }
        return false;
    }

    /**
     * Storage type 1 lists assets, 0 the app files directory, and any other value a folder under
     * AppPaths base dir with the extension filter. A missing folder or an asset listing error
     * returns null, which callers skip.
     */
    private static String[] listDictNames(Context context, String dirName, String extension, int storageType) {
        String[] names = null;
        if (storageType == 1) {
            try {
                names = context.getAssets().list(dirName);
            } catch (IOException e) {
            }
        } else if (storageType == 0) {
            File dir = new File(context.getFilesDir().getAbsolutePath() + File.separator + dirName);
            if (dir.exists()) {
                names = dir.list();
            }
        } else {
            File dir = new File(AppPaths.getBaseDir() + dirName);
            if (dir.exists()) {
                names = dir.list(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        return TextUtils.isEmpty(extension) || name.endsWith(extension);
                    }
                });
            }
        }
        return names;
    }
}
