package com.iflytek.inputmethod.aitalk;

import android.content.Context;
import android.text.InputType;

/**
 * The user's speech and keyboard settings, kept in the "speech_settings" preferences file.
 */
public final class SpeechSettings {
    public static PreferenceStore store;
    private static Context context;

    private SpeechSettings() {
    }

    public static synchronized void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        init();
    }

    /**
     * Opens the store with the context kept by init(Context); later calls reuse it.
     */
    public static synchronized void init() {
        if (store == null) {
            // VAD end-of-speech timeout, in seconds.
            store = new PreferenceStore(context, "speech_settings").withDefault("vad_check_setting", 1.5f);
        }
    }

    public static int getInt(String key, int defVal) {
        return store.getInt(key, defVal);
    }

    public static boolean getBoolean(String key, boolean defVal) {
        return store.getBoolean(key, defVal);
    }

    public static void putInt(String key, int value) {
        store.editor.put(key, value).commit();
    }

    public static void putBoolean(String key, boolean value) {
        store.editor.put(key, value).commit();
    }

    public static void setLanguage(int language) {
        putInt("speech_language_key", language);
    }

    public static void setTraditionalChinese(boolean traditional) {
        putBoolean("setting_traditional_chinese", traditional);
    }

    /**
     * The input type the engine gets outside the Chinese layout.
     */
    public static int getInputType() {
        return getInt("setting_input_type", InputType.TYPE_CLASS_TEXT);
    }
}
