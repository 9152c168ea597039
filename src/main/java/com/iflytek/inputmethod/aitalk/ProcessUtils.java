package com.iflytek.inputmethod.aitalk;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Running processes of this app.
 */
public final class ProcessUtils {
    private ProcessUtils() {
    }

    /**
     * The pid of the running process with that name, or -1 when none runs.
     */
    public static int getPid(Context context, String processName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (processName.equals(process.processName)) {
                    return process.pid;
                }
            }
        }
        return -1;
    }
}
