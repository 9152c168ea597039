/*
 * Holds the state that MmpBaseActivity and its JavaScript handler share: the host activity and
 * browser, the active and destroyed flags the activity toggles in its lifecycle, intent extra
 * data, an account image URL, a byte cache and a message handler. The handler does nothing once
 * destroyed is set. Message 3 finishes the activity, and message 2 is dropped while inactive.
 */
package com.iflytek.inputmethod.aitalk;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.util.HashMap;

/**
 * MMP平台的Manager，提供能力实现
 */
public final class MmpBaseManager {

    private static long dismissDelayMillis = 2500L;

    boolean active = true;

    private boolean hasLoaded = false;

    private int retryCount = 0;

    private String lastUrl = null;

    private boolean isClosing = false;

    private int minWidth = -2;

    private int minHeight = -2;

    Dialog exitDialog;

    Activity activity;

    String accountImageUrl;

    HashMap<String, byte[]> cache;

    BrowserView browserContainer;

    private String[] configFiles;

    boolean destroyed;

    String extraData;

    /**
     * Read by the activity's long-click listener; when false, long clicks are left unhandled.
     */
    boolean supportLongClick = true;

    private int counter = 0;

    /**
     * Bound to the looper of the thread that builds the manager, which is the activity's onCreate
     * thread.
     */
    Handler messageHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            if ((destroyed == true)) {
                return;
            }
            switch (msg.what) {
                case 2:
                    if ((active == false)) {
                        return;
                    }
                    break;
                case 3:
                    activity.finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Config paths are built from the storage root with a single separator added only when
     * missing. For example, roots "/r" and "/r/" both give "/r/shared_prefs/...".
     */
    public MmpBaseManager(Activity activity, BrowserView browserContainer) {
        this.activity = activity;
        this.browserContainer = browserContainer;
        String root;
        if (StorageUtil.getRootPath(this.activity).endsWith(File.separator)) {
            root = StorageUtil.getRootPath(this.activity);
        } else {
            root = StorageUtil.getRootPath(this.activity) + File.separator;
        }

        configFiles = new String[]{
                root + "shared_prefs/com.iflytek.inputmethod_config_data_lib_sp.xml",
                root + "shared_prefs/com.iflytek.inputmethod_inner_preferences.xml",
                root + "shared_prefs/com.iflytek.inputmethod_assistsettings.xml",
                root + "shared_prefs/com.iflytek.inputmethod_preferences.xml"};
    }
}
