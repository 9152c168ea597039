package com.iflytek.inputmethod.aitalk;

import android.content.Context;
import android.text.TextUtils;

/**
 * Where the app was installed from: 1 from an app store, 2 otherwise.
 */
public final class SourceUtils {
    private SourceUtils() {
    }

    public static int getSourceType(Context context) {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return TextUtils.isEmpty(installer) ? 2 : 1;
    }
}
