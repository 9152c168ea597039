package com.iflytek.inputmethod.aitalk;

import android.content.Context;

/**
 * The client information the stats SDK is started with: the app context and AiTalkInfo.
 */
public final class LogEnvironment {
    public static Context appContext;
    private static LogEnvironment instance;

    public final AiTalkInfo clientInfo;

    private LogEnvironment(AiTalkInfo clientInfo) {
        this.clientInfo = clientInfo;
    }

    public static synchronized LogEnvironment getInstance(Context context) {
        if (instance == null) {
            appContext = context.getApplicationContext();
            instance = new LogEnvironment(AiTalkInfo.getInstance(context));
        }
        return instance;
    }
}
