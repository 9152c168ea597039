/*
 * Application class that sets up shared services in attachBaseContext, the earliest Application
 * callback, and registers a connectivity receiver in onCreate. The order of the setup calls
 * matters. RuntimeConfig is initialised before its stored uuid is read, and the log environment is
 * created before Logger.init receives it. The AppConfig singleton is kept in a static field that
 * getConfig returns.
 */
package com.iflytek.inputmethod.wear;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.iflytek.inputmethod.aitalk.AitalkNetworkMonitor;
import com.iflytek.inputmethod.aitalk.AppConfig;
import com.iflytek.inputmethod.aitalk.SparseArrayJson;
import com.iflytek.inputmethod.aitalk.DebugLog;
import com.iflytek.inputmethod.aitalk.AiTalkInfo;
import com.iflytek.inputmethod.aitalk.RuntimeConfig;
import com.iflytek.inputmethod.aitalk.SpeechSettings;
import com.iflytek.inputmethod.aitalk.CallbackRegistry;
import com.iflytek.inputmethod.aitalk.RegistryCallback;
import com.iflytek.inputmethod.aitalk.LogEnvironment;
import com.iflytek.inputmethod.aitalk.EventBus;
import com.iflytek.inputmethod.blc.net.manager.RequestManager;
import com.iflytek.inputmethod.depend.log.LogConfigImpl;
import com.iflytek.statssdk.Logger;

public class FlyApp extends Application
{
    private static AppConfig config;

    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        // Debug logging is switched off before any other setup runs.
        DebugLog.setDebugging(false);
        
        FlyApp.config = AppConfig.INSTANCE;
        
        EventBus.getInstance().init(this);
        
        RuntimeConfig.init(this);
        
        SpeechSettings.init(this);
        AiTalkInfo aiTalkInfo = AiTalkInfo.getInstance(this);
        String uuid = RuntimeConfig.getTerminalUuid();
        // A uuid is generated only when none is stored, so later starts reuse the same one as the
        // client id.
        if (TextUtils.isEmpty(uuid)){
            uuid = SparseArrayJson.generateUid();
            RuntimeConfig.setTerminalUuid(uuid);
        }
        // Either way, the client id equals the stored terminal uuid.
        aiTalkInfo.clientId = uuid;

        CallbackRegistry.register(this, new RegistryCallback() {
        });
        
        LogEnvironment logEnvironment = LogEnvironment.getInstance(this);
        // Runs after LogEnvironment.getInstance, so the environment exists before the logger is
        // initialised with it.
        Logger.init(LogEnvironment.appContext, logEnvironment, new LogConfigImpl());

        // RequestManager is ready before any activity can queue a request, such as the feedback
        // submit.
        RequestManager.init(this);
    }
    
    /**
     * The offline engine's network monitor hears connectivity changes for the whole process.
     */
    @Override
    public void onCreate()
    {
        super.onCreate();
        registerReceiver(AitalkNetworkMonitor.getInstance().receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public Context getApplicationContext() {
        Context applicationContext = super.getApplicationContext();
        // Falls back to the application itself when the base returns null, so callers get a
        // non-null context.
        return applicationContext != null ? applicationContext : this;
    }


    /**
     * Returns null until attachBaseContext has run.
     */
    public static AppConfig getConfig()
    {
        return config;
    }
}
