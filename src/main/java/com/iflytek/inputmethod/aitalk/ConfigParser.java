/*
 * Parses server config entries whose values look like "key:value;key:value". A pair whose value
 * parses as an int goes into map, and a few known keys also pass that int to RuntimeConfig. A pair
 * with any other value goes into attrsMap instead, and one key's value is also URL-decoded and
 * stored as the URL base.
 */
package com.iflytek.inputmethod.aitalk;

import android.text.TextUtils;

import com.iflytek.inputmethod.blc.pb.nano.GetConfigProtos;

import java.net.URLDecoder;
import java.util.TreeMap;

@SuppressWarnings("nls")
public final class ConfigParser {
    public static void parseConfigs(String logTag, TreeMap<String, Integer> map, TreeMap<String, String> attrsMap, GetConfigProtos.Config[] configs) {
        // A null or empty array leaves both maps untouched.
        if (configs != null && configs.length > 0) {
            for (GetConfigProtos.Config config : configs) {
                // Entries without a value are skipped.
                if (config.value == null) {
                    continue;
                }
                final String[] propertyGroups = TextUtils.split(
                        config.value, ";");
                if (propertyGroups != null) {
                    final int length = propertyGroups.length;
                    for (int i = 0; i < length; i++) {
                        if (propertyGroups[i] != null) {
                            final String[] property = TextUtils.split(
                                    propertyGroups[i], ":");
                            // Only exact key:value pairs are used. For example "a:b:c" splits into
                            // three parts and a bare "a" into one part, and both are dropped.
                            if (property != null && property.length == 2) {
                                try {
                                    // "30" takes the int path. "abc" throws NumberFormatException
                                    // and takes the string path in the catch. An int is stored in
                                    // map even when its key matches one of the branches below.
                                    int result = Integer.parseInt(property[1]);
                                    if ("110186".equals(property[0])) {
                                        RuntimeConfig.setGetConfigRequestInterval(result);
                                    } else if ("010056".equals(property[0])) {
                                        RuntimeConfig.setHttpDns(result);
                                    } else if ("010069".equals(property[0])) {
                                        RuntimeConfig.setHttpDnsSwitch(result);
                                    } else if ("010247".equals(property[0])) {
                                        if (DebugLog.isDebugging()) {
                                            DebugLog.i("BlcUtils", "C_VERSION_UPDATE:" + result);
                                        }
                                        // Only the value 1 turns version update on; any other int
                                        // turns it off.
                                        RuntimeConfig.setVersionUpdate(result == 1);
                                    }
                                    map.put(property[0], result);
                                    if (DebugLog.isDebugging()) {
                                        DebugLog.i(logTag, property[0] + ":"
                                                + result);
                                    }
                                } catch (NumberFormatException ex) {
                                    // The raw, undecoded value is what goes into attrsMap.
                                    attrsMap.put(property[0], property[1]);
                                    if ("300001".equals(property[0])) {
                                        // If decoding fails, urlDecode returns null and that null
                                        // is passed to setUrlBase.
                                        String url = urlDecode(property[1]);
                                        RuntimeConfig.setUrlBase(url);
                                    }
                                    if (DebugLog.isDebugging()) {
                                        DebugLog.i(logTag, property[0] + ":"
                                                + property[1]);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Decodes as UTF-8 and returns null on any exception or on NoSuchMethodError.
     */
    private static String urlDecode(final String url) {
        String str = null;
        try {
            str = URLDecoder.decode(url, "UTF-8");
        } catch (Exception | NoSuchMethodError e) {
            return null;
        }
        return str;
    }
}
