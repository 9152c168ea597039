package com.iflytek.inputmethod.aitalk;

import android.content.Context;

/**
 * A named handler of the page's bridge calls: JsBridge hands it the action and its JSON arguments.
 */
public interface JsActionHandler {

    void init(Context context, Object viewer);

    JsBridgeResult exec(String action, String args);

    void onDestroy();
}
