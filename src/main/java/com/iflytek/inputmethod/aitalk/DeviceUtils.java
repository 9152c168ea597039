package com.iflytek.inputmethod.aitalk;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * Facts about the device.
 */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    /**
     * A field of android.os.Build by name, such as "MODEL"; "" when there is none.
     */
    public static String getSystemProperty(String name) {
        try {
            Object value = Build.class.getField(name).get(null);
            return value == null ? "" : value.toString();
        } catch (ReflectiveOperationException e) {
            return "";
        }
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context == null ? null : context.getResources().getDisplayMetrics();
    }
}
