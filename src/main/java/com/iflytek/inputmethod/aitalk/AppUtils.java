package com.iflytek.inputmethod.aitalk;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;

/**
 * Facts about the apps on the device.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /** Package names of the installed apps. */
    public static ArrayList<String> getInstalledApps(Context context) {
        ArrayList<String> apps = new ArrayList<String>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            apps.add(info.packageName);
        }
        return apps;
    }
}
