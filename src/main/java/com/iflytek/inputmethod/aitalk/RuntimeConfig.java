/*
 * Keeps the runtime settings of the speech input feature in a key-value store named "runconfig",
 * with in-memory copies of the keyboard layout choices. init must run first: it opens the store,
 * loads the layout maps from JSON strings and the chosen input method from a comma list, and fills
 * in defaults where nothing is stored. The typed getters and setters then read or write single
 * keys, each going through checkInit. The layout setters update a cached map and write the whole
 * map back as JSON. Many setters compare against the current value first, so storing an unchanged
 * value causes no write.
 */
package com.iflytek.inputmethod.aitalk;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;

/**
 * Every member is static, so all callers in the process share one store and one set of cached
 * layouts.
 */
public final class RuntimeConfig extends BaseConfig {
    /**
     * Stays null until init runs, which is why every store access is guarded by checkInit.
     */
    private static volatile PreferenceStore prefs;

    private static int layoutType;
    private static int layoutTypeFloatLand;
    /**
     * Each of these maps goes from an input mode to a layout id. The getters and setters treat a
     * missing mode as -1.
     */
    private static SparseIntArray layouts;
    private static SparseIntArray landscapeLayouts;
    private static SparseIntArray floatLandscapeLayouts;
    /**
     * Holds two slots, [type, inputType]. It is persisted as the text "type,inputType" under
     * new_input_mode_method.
     */
    private static int[] inputMethod;
    private static SparseIntArray urlLayouts;
    private static SparseIntArray urlLandscapeLayouts;
    /**
     * Once true, it stays true for the life of the process. Both init and checkInit read it.
     */
    private static volatile boolean initialized;

    /**
     * Synchronized, so two threads calling init at once cannot both open the store and load the
     * values.
     */
    public static synchronized void init(final Context context) {
        if (!RuntimeConfig.initialized) {
            prefs = new PreferenceStore(context, "runconfig");
            // Set after the store and before the reads below because getInt and getString go
            // through checkInit, which would throw while this flag is still false. A second call
            // returns at once, so the stored values are loaded only once per process.
            RuntimeConfig.initialized = true;
            RuntimeConfig.layoutType = getInt("current_layout_type", 0);
            RuntimeConfig.layoutTypeFloatLand = getInt("current_layout_type_float_land", 6);
            RuntimeConfig.landscapeLayouts = SparseArrayJson.toSparseArray(getString("new_input_mode_layout_landcape", null));
            RuntimeConfig.layouts = SparseArrayJson.toSparseArray(getString("new_input_mode_layout", null));
            final String floatLandscapeLayoutStr = getString("new_input_mode_layout_float_landscape", null);
            if (TextUtils.isEmpty(floatLandscapeLayoutStr)) {
                // No stored float landscape layouts: build defaults from the portrait layout of mode 0
                RuntimeConfig.floatLandscapeLayouts = new SparseIntArray();
                // For example, a stored portrait map of {0:3} gives float landscape defaults {0:3,
                // 1:1, 2:7, 3:5}. If mode 0 is absent (-1) or 0, slot 0 falls back to 6.
                int value = RuntimeConfig.layouts.get(0, -1);
                if (value == -1 || value == 0) {
                    value = 6;
                }
                RuntimeConfig.floatLandscapeLayouts.put(0, value);
                RuntimeConfig.floatLandscapeLayouts.put(2, 7);
                RuntimeConfig.floatLandscapeLayouts.put(1, 1);
                RuntimeConfig.floatLandscapeLayouts.put(3, 5);
            } else {
                RuntimeConfig.floatLandscapeLayouts = SparseArrayJson.toSparseArray(floatLandscapeLayoutStr);
            }
            RuntimeConfig.urlLandscapeLayouts = SparseArrayJson.toSparseArray(getString("new_input_mode_url_layout_landcape", null));
            RuntimeConfig.urlLayouts = SparseArrayJson.toSparseArray(getString("new_input_mode_url_layout", null));
            RuntimeConfig.inputMethod = SparseArrayJson.toIntArray(getString("new_input_mode_method", null));
            // Any stored list shorter than two entries is replaced by the pair [7, 7], so index 1
            // is always valid after init.
            if (RuntimeConfig.inputMethod.length < 2) {
                RuntimeConfig.inputMethod = new int[2];
                RuntimeConfig.inputMethod[0] = 7;
                RuntimeConfig.inputMethod[1] = 7;
            }
        }
    }

    /**
     * Throws an unchecked RuntimeException instead of letting the null prefs field cause a
     * NullPointerException further in.
     */
    private static void checkInit() {
        if (!RuntimeConfig.initialized) {
            throw new RuntimeException("not init.");
        }
    }

    public static boolean getBoolean(final String key, final boolean defVal) {
        checkInit();
        return prefs.getBoolean(key, defVal);
    }

    private static String getString(final String key, final String defVal) {
        checkInit();
        return prefs.getString(key, defVal);
    }

    public static int getInt(final String key, final int defVal) {
        checkInit();
        return prefs.getInt(key, defVal);
    }

    public static long getLong(final String key) {
        checkInit();
        return prefs.getLong(key, 0L);
    }

    /**
     * Each put writes a single key through the shared editor and commits at once. A caller setting
     * several keys therefore does several commits.
     */
    public static void putBoolean(final String key, final boolean value) {
        checkInit();
        prefs.editor.put(key, value).commit();
    }

    private static void putString(final String key, final String value) {
        checkInit();
        prefs.editor.put(key, value).commit();
    }

    public static void putInt(final String key, final int value) {
        checkInit();
        prefs.editor.put(key, value).commit();
    }

    public static void putLong(final String key, final long value) {
        checkInit();
        prefs.editor.put(key, value).commit();
    }

    public static boolean hasKey(final String key) {
        checkInit();
        return prefs.contains(key);
    }

    public static void remove(final String key) {
        checkInit();
        prefs.editor.remove(key).commit();
    }

    /**
     * Reads urlLandscapeLayouts or urlLayouts directly without checkInit, so it depends on init
     * having filled them. Before init those fields are null. The full map is rewritten only when
     * the mode's entry actually changes.
     */
    public static void setUrlLayout(final int mode, final int layout, final boolean isLandscape) {
        if (isLandscape) {
            if (RuntimeConfig.urlLandscapeLayouts.get(mode, -1) != layout) {
                RuntimeConfig.urlLandscapeLayouts.put(mode, layout);
                putString("new_input_mode_url_layout_landcape", SparseArrayJson.fromSparseArray(RuntimeConfig.urlLandscapeLayouts));
            }
        } else if (RuntimeConfig.urlLayouts.get(mode, -1) != layout) {
            RuntimeConfig.urlLayouts.put(mode, layout);
            putString("new_input_mode_url_layout", SparseArrayJson.fromSparseArray(RuntimeConfig.urlLayouts));
        }
    }

    public static boolean isChineseMethodMode() {
        return getBoolean("new_is_chinese_method_mode", true);
    }

    public static void setChineseMethodMode(final boolean isChineseMethodMode) {
        putBoolean("new_is_chinese_method_mode", isChineseMethodMode);
    }

    /**
     * Returns the cached array itself rather than a copy. Writing into it changes what later
     * callers see, but nothing is persisted.
     */
    public static int[] getInputMethod() {
        return RuntimeConfig.inputMethod;
    }

    /**
     * Persists only when the pair differs from the cached one. For example, if the cache is [7,
     * 7], calling setInputMethod(7, 7) writes nothing, while setInputMethod(7, 3) updates the
     * cache and stores "7,3".
     */
    public static void setInputMethod(final int type, final int inputType) {
        boolean modify = true;
        if (RuntimeConfig.inputMethod != null) {
            if (RuntimeConfig.inputMethod[0] != type || RuntimeConfig.inputMethod[1] != inputType) {
                modify = true;
            } else {
                modify = false;
            }
        } else {
            // Only reached if init has not run. The fresh array starts as [0, 0], so modify stays
            // true and both slots get filled below.
            RuntimeConfig.inputMethod = new int[2];
        }
        if (modify) {
            RuntimeConfig.inputMethod[0] = type;
            RuntimeConfig.inputMethod[1] = inputType;
            // Built from the parameters rather than the cached array. Since the cache was just set
            // to the same two values, the stored text matches it.
            final int[] inputMethod = {type, inputType};
            final StringBuilder sb = new StringBuilder();
            for (int i = 0; i < inputMethod.length; ++i) {
                if (i > 0) {
                    sb.append(',');
                }
                sb.append(inputMethod[i]);
            }
            RuntimeConfig.putString("new_input_mode_method", sb.toString());
        }
    }

    /**
     * Works like setUrlLayout but on the plain layout maps. It has the same dependence on init
     * having run.
     */
    public static void setLayout(final int mode, final int layout, final boolean isLandscape) {
        if (isLandscape) {
            if (RuntimeConfig.landscapeLayouts.get(mode, -1) != layout) {
                RuntimeConfig.landscapeLayouts.put(mode, layout);
                putString("new_input_mode_layout_landcape", SparseArrayJson.fromSparseArray(RuntimeConfig.landscapeLayouts));
            }
        } else if (RuntimeConfig.layouts.get(mode, -1) != layout) {
            RuntimeConfig.layouts.put(mode, layout);
            putString("new_input_mode_layout", SparseArrayJson.fromSparseArray(RuntimeConfig.layouts));
        }
    }

    /**
     * Only the portrait or normal layout type is written here. The float landscape type is only
     * read, in init.
     */
    public static void setLayoutType(final int type) {
        if (RuntimeConfig.layoutType != type) {
            RuntimeConfig.layoutType = type;
            putInt("current_layout_type", RuntimeConfig.layoutType);
        }
    }

    /**
     * Returns -1 when the mode has no entry, so callers must handle an unset layout.
     */
    public static int getLayout(final int mode, final boolean isLandscape) {
        return isLandscape ? RuntimeConfig.landscapeLayouts.get(mode, -1) : RuntimeConfig.layouts.get(mode, -1);
    }

    public static int getUrlLayout(final int mode, final boolean isLandscape) {
        return isLandscape ? RuntimeConfig.urlLandscapeLayouts.get(mode, -1) : RuntimeConfig.urlLayouts.get(mode, -1);
    }

    /**
     * Moves the counter by the given step only while it stays within bounds in that direction. For
     * example, starting at 2, a step of +1 stores 3. A further +1 is ignored because 3 is not
     * below 3. A step of -1 at 0 is ignored as well.
     */
    public static void adjustPunctAfterSpeech(final int adjust) {
        final int active = getInt("add_punct_after_speech_result", 0);
        if ((adjust > 0 && active < 3) || (adjust < 0 && active > 0)) {
            putInt("add_punct_after_speech_result", active + adjust);
        }
    }

    /**
     * Only counter values 0 and 1 count as adding punctuation. Once the counter reaches 2 or 3
     * through adjustPunctAfterSpeech, this returns false.
     */
    public static boolean shouldAddPunctAfterSpeech() {
        return getInt("add_punct_after_speech_result", 0) < 2;
    }

    public static int getPunctAfterSpeechResult() {
        return getInt("add_punct_after_speech_result", 0);
    }

    public static boolean isPrivacyPolicyAuthorized() {
        return getBoolean("privacy_policy_authorized", false);
    }

    public static void setPrivacyPolicyAuthorized(final boolean authorized) {
        putBoolean("privacy_policy_authorized", authorized);
    }

    /**
     * An empty string means no id has been stored yet. The same holds for the uid and token
     * getters.
     */
    public static String getTerminalUuid() {
        return getString("terminal_uuid", "");
    }

    public static void setTerminalUuid(final String uuid) {
        putString("terminal_uuid", uuid);
    }

    public static String getTerminalUid() {
        return getString("terminal_uid", "");
    }

    public static void setTerminalUid(final String uid) {
        putString("terminal_uid", uid);
    }

    public static String getUserId() {
        return "";
    }

    public static String getSid() {
        return "";
    }

    public static boolean isBlcEnabled() {
        return getBoolean("blc_background", true);
    }

    public static void enableBlcBackground() {
        putBoolean("blc_background", true);
    }

    public static String getUserToken() {
        return getString("user_iflyos_token", "");
    }

    public static void setUserToken(final String token) {
        putString("user_iflyos_token", token);
    }

    public static boolean isOemDialogShown() {
        return getBoolean("show_oem_dialog_from", false);
    }

    public static void setOemDialogShown(final boolean shown) {
        if (getBoolean("show_oem_dialog_from", false) != shown) {
            putBoolean("show_oem_dialog_from", shown);
        }
    }

    /**
     * getLong defaults to 0, so a value of 0 means no check has been recorded.
     */
    public static long getLastConfigCheckTime() {
        return getLong("last_check_blc_time");
    }

    public static void setLastConfigCheckTime(final long time) {
        if (getLong("last_check_blc_time") != time) {
            putLong("last_check_blc_time", time);
        }
    }

    public static long getLastConfigTime() {
        return getLong("last_get_config_time");
    }

    /**
     * Writes only when the time differs from the stored one. The same compare-then-write pattern
     * is used by the other setters below that check first.
     */
    public static void setLastGetConfigTime(final long time) {
        if (getLong("last_get_config_time") != time) {
            putLong("last_get_config_time", time);
        }
    }

    /**
     * The built-in default applies until setUrlBase stores a different value.
     */
    public static String getUrlBase() {
        return getString("url_base", "https://api.example/ossp/do.aspx");
    }

    public static void setUrlBase(final String urlBase) {
        // A null argument is ignored. A value equal to the current effective URL, whether stored
        // or default, is not written.
        if (urlBase != null && !urlBase.equals(getString("url_base", "https://api.example/ossp/do.aspx"))) {
            putString("url_base", urlBase);
        }
    }

    /**
     * The default of 1440 minutes is one day between config requests.
     */
    public static int getConfigIntervalMinutes() {
        return getInt("c_get_config_request_interval", 1440);
    }

    public static void setGetConfigRequestInterval(final int interval) {
        if (getConfigIntervalMinutes() != interval) {
            putInt("c_get_config_request_interval", interval);
        }

    }

    /**
     * Both DNS settings default to 1 when the key is absent.
     */
    public static int getHttpDns() {
        return getInt("c_http_dns", 1);
    }

    public static void setHttpDns(final int httpDns) {
        if (getInt("c_http_dns", 1) != httpDns) {
            putInt("c_http_dns", httpDns);
        }
    }

    public static int getHttpDnsSwitch() {
        return getInt("c_http_dns_switch", 1);
    }

    public static void setHttpDnsSwitch(final int httpDnsSwitch) {
        if (getInt("c_http_dns_switch", 1) != httpDnsSwitch) {
            putInt("c_http_dns_switch", httpDnsSwitch);
        }
    }

    public static boolean isVersionUpdate() {
        return getBoolean("c_version_update", false);
    }

    public static void setVersionUpdate(final boolean versionUpdate) {
        if (getBoolean("c_version_update", false) != versionUpdate) {
            putBoolean("c_version_update", versionUpdate);
        }
    }

    /**
     * Unlike most setters here, this always writes, even when the options are unchanged.
     */
    public static void setPrivateImeOptions(String imeOptions) {
        putString("private_ime_options", imeOptions);
    }

    public static String getPrivateImeOptions() {
        return getString("private_ime_options", "");
    }

    /**
     * The id of the last speech session, kept for the next one.
     */
    public static String getSessionId() {
        return getString("speech_session_id", "");
    }

    /**
     * Always writes, even when the id is unchanged.
     */
    public static void setSessionId(final String sessionId) {
        putString("speech_session_id", sessionId);
    }

    /**
     * Chat rules for speech results in chat apps: trailing marks are dropped.
     */
    public static boolean isChatModeEnabled() {
        return getBoolean("chat_mode_enable", false);
    }
}
