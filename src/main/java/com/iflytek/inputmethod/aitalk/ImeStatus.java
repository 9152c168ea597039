package com.iflytek.inputmethod.aitalk;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Setup state of this input method: 0 not enabled, 1 enabled but not the current one, 2 enabled
 * and current.
 */
public final class ImeStatus {
    private ImeStatus() {
    }

    public static int getStatus(Context context) {
        String id = new ComponentName(context.getPackageName(), "com.iflytek.inputmethod.wear.oppo.FlyIME").flattenToShortString();
        String enabled = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_INPUT_METHODS);
        boolean isEnabled = false;
        if (!TextUtils.isEmpty(enabled)) {
            for (String method : enabled.split(":")) {
                if (sameId(id, method)) {
                    isEnabled = true;
                    break;
                }
            }
        }
        if (!isEnabled) {
            return 0;
        }
        String current = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        return sameId(id, current) ? 2 : 1;
    }

    /**
     * Ids may be written short (pkg/.Cls) or long (pkg/pkg.Cls); an enabled entry may carry ;subtypes.
     */
    private static boolean sameId(String id, String entry) {
        if (TextUtils.isEmpty(entry)) {
            return false;
        }
        ComponentName name = ComponentName.unflattenFromString(entry.split(";")[0]);
        return name != null && id.equals(name.flattenToShortString());
    }
}
