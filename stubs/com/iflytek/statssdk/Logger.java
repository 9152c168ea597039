/*
 * Stand-in for the maker's stats SDK (not available). init hands the app's ILogConfig a recorder
 * of its settings; events are kept in memory in the order they came, never sent.
 */
package com.iflytek.statssdk;

import android.content.Context;

import com.iflytek.statssdk.entity.options.LogOptions;
import com.iflytek.statssdk.entity.options.LogStructure;
import com.iflytek.statssdk.interfaces.ILogConfig;
import com.iflytek.statssdk.interfaces.ILogConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Logger {
    private static final List<String> events = new ArrayList<String>();
    private static Configuration configuration;

    private Logger() {
    }

    public static synchronized void init(Context context, Object environment, ILogConfig config) {
        configuration = new Configuration();
        config.initConfig(context, configuration);
    }

    public static Configuration getConfiguration() {
        return configuration;
    }

    public static synchronized List<String> events() {
        return new ArrayList<String>(events);
    }

    public static synchronized void onActiveEvent(String type) {
        events.add("active/" + type);
    }

    public static synchronized void onEvent(String type, String code, Map<String, String> values) {
        events.add(type + "/" + code + " " + values);
    }

    public static synchronized void onEvent(String type, String sub, String code, String data) {
        events.add(type + "/" + sub + "/" + code + " " + data);
    }

    /** The settings the app gave in ILogConfig.initConfig. */
    public static final class Configuration implements ILogConfiguration {
        public String versionName;
        public String appId;
        public boolean hardwareInfoEnable = true;
        public String channelId;
        public boolean debugMode;
        public int logValidityDays;
        public final List<String> needUidEventTypes = new ArrayList<String>();
        public final Map<String, LogStructure> logTypes = new HashMap<String, LogStructure>();
        public final Map<String, LogOptions> logOptions = new HashMap<String, LogOptions>();

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setHardwareInfoEnable(boolean enable) {
            hardwareInfoEnable = enable;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public void setDebugMode(boolean debug) {
            debugMode = debug;
        }

        public void setLogValidityDays(int days) {
            logValidityDays = days;
        }

        public void addNeedUidEventType(String type) {
            needUidEventTypes.add(type);
        }

        public void addLogType(String type, LogStructure structure) {
            logTypes.put(type, structure);
        }

        public void addLogOptions(String type, LogOptions options) {
            logOptions.put(type, options);
        }
    }
}
