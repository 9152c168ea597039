/*
 * Stand-in for the maker's business-logic request library (not available).
 */
package com.iflytek.inputmethod.blc.net.manager;

import android.content.Context;

public final class RequestManager {
    private static Context context;

    private RequestManager() {
    }

    public static synchronized void init(Context ctx) {
        context = ctx;
    }
}
