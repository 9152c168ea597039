/*
 * Gates every log call on one process-wide flag that setDebugging sets. The many names are aliases
 * that end in the same few android.util.Log calls at debug, info, warn or error level.
 */
package com.iflytek.inputmethod.aitalk;

import android.util.Log;

/**
 * The app's one debug switch and logger. Every name below reads the same flag; nothing is printed
 * while it is off.
 */
public final class DebugLog {
    /**
     * Volatile, so a switch made on one thread is seen when logging from any other.
     */
    private static volatile boolean debugging;

    private DebugLog() {
    }

    public static void setDebugging(boolean debug) {
        debugging = debug;
    }

    public static boolean isDebugging() {
        return debugging;
    }

    public static boolean isDebugMode() {
        return debugging;
    }

    public static boolean isDebugLogging() {
        return debugging;
    }

    public static boolean isDebugEnabled() {
        return debugging;
    }

    public static boolean isEnabled() {
        return debugging;
    }

    public static boolean isDebug() {
        return debugging;
    }

    public static void d(String tag, String msg) {
        if (debugging) {
            // String.valueOf turns a null message into the text "null", so Log is never handed
            // null.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg, Throwable t) {
        if (debugging) {
            Log.d(tag, String.valueOf(msg), t);
        }
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void debug(String tag, String msg, Throwable t) {
        d(tag, msg, t);
    }

    /**
     * debugException and debugError both log at debug level, not error level.
     */
    public static void debugException(String tag, String msg, Throwable t) {
        d(tag, msg, t);
    }

    public static void debugError(String tag, String msg, Throwable t) {
        d(tag, msg, t);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    /**
     * A throwable alone is logged under the fixed tag DebugLog with an empty message.
     */
    public static void log(Throwable t) {
        if (debugging) {
            Log.d("DebugLog", "", t);
        }
    }

    public static void i(String tag, String msg) {
        if (debugging) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (debugging) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        if (debugging) {
            Log.e(tag, String.valueOf(msg), t);
        }
    }

    /**
     * Having no throwable, this overload logs directly rather than through e.
     */
    public static void error(String tag, String msg) {
        if (debugging) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void error(String tag, String msg, Throwable t) {
        e(tag, msg, t);
    }
}
