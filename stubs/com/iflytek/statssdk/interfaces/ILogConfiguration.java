/*
 * Stand-in for the maker's stats SDK (not available): the settings an app gives the SDK.
 */
package com.iflytek.statssdk.interfaces;

import com.iflytek.statssdk.entity.options.LogOptions;
import com.iflytek.statssdk.entity.options.LogStructure;

public interface ILogConfiguration {
    void setVersionName(String versionName);

    void setAppId(String appId);

    void setHardwareInfoEnable(boolean enable);

    void setChannelId(String channelId);

    void setDebugMode(boolean debug);

    void setLogValidityDays(int days);

    void addNeedUidEventType(String type);

    void addLogType(String type, LogStructure structure);

    void addLogOptions(String type, LogOptions options);
}
