package com.iflytek.inputmethod.aitalk;

import android.content.Context;

/**
 * Base of the web view's plugins: keeps what init hands in; subclasses answer exec.
 */
public abstract class PluginBase implements JsActionHandler {

    protected Context context;
    protected Object viewer;

    @Override
    public void init(Context context, Object viewer) {
        this.context = context;
        this.viewer = viewer;
    }

    @Override
    public void onDestroy() {
    }
}
