package com.iflytek.inputmethod.aitalk;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Names of installed apps.
 */
public final class AppNameUtils {
    private AppNameUtils() {
    }

    /**
     * The app's label, or null when the package is not installed.
     */
    public static CharSequence getAppLabel(String packageName, Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            return manager.getApplicationLabel(manager.getApplicationInfo(packageName, 0));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
