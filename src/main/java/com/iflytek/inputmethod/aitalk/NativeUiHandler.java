/*
 * Handles actions sent from page script as a plugin of the web view and forwards them to the
 * owning BrowserView: showing or hiding the spinner, reloading for a retry, and copying text to
 * the clipboard. Every action, including unknown ones, answers with an OK result unless an
 * exception is thrown, which gives code "Error" with an empty message.
 */
package com.iflytek.inputmethod.aitalk;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

import org.json.JSONArray;

public final class NativeUiHandler implements JsActionHandler {
    final BrowserView owner;

    public NativeUiHandler(BrowserView owner) {
        this.owner = owner;
    }

    @Override
    public final JsBridgeResult exec(String action, String arguments) {
        if (DebugLog.isDebugging()) {
            DebugLog.debug(BrowserView.TAG, "exec start, aciton is " + action + " ,args is " + arguments);
        }
        try {
            if ("showProgressDialog".equals(action)) {
                owner.showProgressBar();
                return new JsBridgeResult();
            } else if ("dismissProgressDialog".equals(action)) {
                this.owner.hideProgressBar();
                return new JsBridgeResult();
            } else if ("retry".equals(action)) {
                this.owner.browserCore.reload();
                // The flag makes the next onPageStarted show the spinner even though the url is
                // already in history.
                this.owner.isRetrying = true;
                return new JsBridgeResult();
            } else if ("copyData".equals(action)) {
                // arguments must be a JSON array whose first element is the text; bad JSON or an
                // empty array throws and gives the Error result.
                String text = new JSONArray(arguments).getString(0);
                // Above Honeycomb the content ClipboardManager is used, and otherwise the older
                // text one; both come from the clipboard system service.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                    ClipboardManager clipboardManager = (ClipboardManager) this.owner.context.getSystemService("clipboard");
                    clipboardManager.setText(text);
                } else {
                    android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) this.owner.context.getSystemService("clipboard");
                    clipboardManager.setText(text);
                }
            }
        } catch (Exception e) {
            DebugLog.debugError(action, "exec error", e);
            return new JsBridgeResult("Error", "");
        }
        return new JsBridgeResult();
    }

    @Override
    public final void onDestroy() {
    }

    @Override
    public final void init(Context context, Object viewer) {
    }
}
