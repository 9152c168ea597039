package com.iflytek.inputmethod.aitalk;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Locale;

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

    /**
     * Whether the device is in landscape: the keyboard state starts with this, and configuration
     * changes update it later.
     */
    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Devices set up for Taiwan, Hong Kong or Macau.
     */
    public static boolean isTraditionalDevice() {
        String country = Locale.getDefault().getCountry();
        return "TW".equals(country) || "HK".equals(country) || "MO".equals(country);
    }
}
