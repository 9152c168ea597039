/*
 * Wraps basic ActivityOptions so a caller can get the Bundle to pass along when starting an
 * activity.
 */
package com.iflytek.inputmethod.aitalk;

import android.app.ActivityOptions;
import android.content.Context;
import android.os.Bundle;

/**
 * Options for starting a screen from the keyboard.
 */
public final class ActivityHelper {
    private final ActivityOptions options;

    private ActivityHelper(ActivityOptions options) {
        this.options = options;
    }

    /**
     * The context is not read; each call makes new basic options.
     */
    public static ActivityHelper getOptions(Context context) {
        return new ActivityHelper(ActivityOptions.makeBasic());
    }

    public Bundle toBundle() {
        return options.toBundle();
    }
}
