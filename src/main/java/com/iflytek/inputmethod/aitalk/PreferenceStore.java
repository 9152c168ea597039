package com.iflytek.inputmethod.aitalk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * A named SharedPreferences file. Writes go through editor: editor.put(key, value).commit().
 */
public final class PreferenceStore {
    private final SharedPreferences prefs;
    private final Map<String, Float> floatDefaults = new HashMap<String, Float>();
    public final Editor editor = new Editor();

    public PreferenceStore(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Sets the value getFloat(key) gives while nothing is stored.
     */
    public PreferenceStore withDefault(String key, float value) {
        floatDefaults.put(key, value);
        return this;
    }

    public boolean getBoolean(String key, boolean defVal) {
        return prefs.getBoolean(key, defVal);
    }

    public String getString(String key, String defVal) {
        return prefs.getString(key, defVal);
    }

    public int getInt(String key, int defVal) {
        return prefs.getInt(key, defVal);
    }

    public long getLong(String key, long defVal) {
        return prefs.getLong(key, defVal);
    }

    public float getFloat(String key, float defVal) {
        return prefs.getFloat(key, defVal);
    }

    public float getFloat(String key) {
        Float defVal = floatDefaults.get(key);
        return getFloat(key, defVal == null ? 0f : defVal);
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    /**
     * Each put or remove opens an edit of its own, so a commit writes only that key, and threads
     * that write at once do not commit each other's edits.
     */
    public final class Editor {
        public SharedPreferences.Editor put(String key, boolean value) {
            return prefs.edit().putBoolean(key, value);
        }

        public SharedPreferences.Editor put(String key, String value) {
            return prefs.edit().putString(key, value);
        }

        public SharedPreferences.Editor put(String key, int value) {
            return prefs.edit().putInt(key, value);
        }

        public SharedPreferences.Editor put(String key, long value) {
            return prefs.edit().putLong(key, value);
        }

        public SharedPreferences.Editor remove(String key) {
            return prefs.edit().remove(key);
        }
    }
}
