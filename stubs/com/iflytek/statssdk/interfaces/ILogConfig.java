/*
 * Stand-in for the maker's stats SDK (not available): the app's configuration hook.
 */
package com.iflytek.statssdk.interfaces;

import android.content.Context;

public interface ILogConfig {
    void initConfig(Context context, ILogConfiguration config);
}
