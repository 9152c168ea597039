/*
 * Finds the declared parent of an activity from its manifest entry, returning a fully qualified
 * class name or null when none is declared. The platform's parentActivityName field is read first
 * on API 16 and up; otherwise, or when that field is null, the support-library meta-data key is
 * used.
 */
package com.iflytek.inputmethod.aitalk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public final class ActivityParents {
    public static String getParentActivityName(Activity activity) {
        String parentActivityName;
        try {
            ComponentName componentName = activity.getComponentName();
            PackageManager packageManager = activity.getPackageManager();
            ActivityInfo activityInfo = packageManager.getActivityInfo(componentName, PackageManager.GET_META_DATA);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && activityInfo.parentActivityName != null) {
                return activityInfo.parentActivityName;
            } else {
                if (activityInfo.metaData == null) {
                    return null;
                } else {
                    String parentActivity = activityInfo.metaData.getString("android.support.PARENT_ACTIVITY");
                    if (parentActivity == null) {
                        return null;
                    }

                    // A relative name is expanded against the package: ".Main" in package
                    // "com.example.app" becomes "com.example.app.Main".
                    if (parentActivity.charAt(0) == '.') {
                        String packageName = activity.getPackageName();
                        parentActivity = packageName + parentActivity;
                    }

                    parentActivityName = parentActivity;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // An activity the package manager cannot find surfaces as an unchecked exception
            // rather than a null result.
            throw new IllegalArgumentException(e);
        }

        return parentActivityName;
    }
}
