package com.iflytek.inputmethod.aitalk;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs the page's "handler.action" calls: the handler is looked up among the plugins, then among
 * the components; its answer, or an error result, goes back to the page as JSON.
 */
public final class JsBridge {

    static final String TAG = "JsBridge";

    final Map actionHandlers = new HashMap();

    final Map components = new HashMap();

    public String exec(String fullExec, String args, String defaultValue) {
        try {
            // A call without '.' names no action: substring throws and the catch answers.
            int dot = fullExec.indexOf('.');
            String name = fullExec.substring(0, dot);
            Object handler = actionHandlers.containsKey(name) ? actionHandlers.get(name) : components.get(name);
            if (!(handler instanceof JsActionHandler)) {
                DebugLog.w(TAG, "no handler for " + fullExec);
                return new JsBridgeResult("Error", "no handler " + name).toJson();
            }
            return ((JsActionHandler) handler).exec(fullExec.substring(dot + 1), args).toJson();
        } catch (Throwable e) {
            DebugLog.e(TAG, "exec error, " + fullExec, e);
            return new JsBridgeResult("Error", String.valueOf(e.getMessage())).toJson();
        }
    }
}
