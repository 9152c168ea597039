/*
 * Reads one Settings.Secure value as a string through the context's content resolver; a name with
 * no value gives null.
 */
package com.iflytek.inputmethod.aitalk;

import android.content.Context;
import android.provider.Settings;

/**
 * Reads system settings.
 */
public final class SettingsUtils {
    private SettingsUtils() {
    }

    public static String getSecure(Context context, String name) {
        return Settings.Secure.getString(context.getContentResolver(), name);
    }
}
