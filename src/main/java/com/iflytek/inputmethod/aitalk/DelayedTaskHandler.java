package com.iflytek.inputmethod.aitalk;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * Runs the keyboard's deferred dismiss: message 1, sent when the input view hides, closes a privacy
 * prompt still left over the hidden keyboard.
 */
public final class DelayedTaskHandler extends Handler {
    public DelayedTaskHandler(Context appContext) {
        super(appContext.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            Dialog dialog = PrivacyPromptManager.getInstance().dialog;
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    public void cancelAll() {
        removeCallbacksAndMessages(null);
    }
}
