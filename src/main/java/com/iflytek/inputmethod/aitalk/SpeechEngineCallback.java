package com.iflytek.inputmethod.aitalk;

/**
 * What a recognizer asks the keyboard for each session: settings, ids, the editor and its text.
 */
public interface SpeechEngineCallback {
    int getLanguage();

    boolean isCommandEnabled();

    String getCloudKey();

    String getUid();

    String getDeviceId();

    int getInputTypeValue();

    int getImeOptionsValue();

    String getPackageNameValue();

    String getRecognitionText(boolean supportLen);

    String getProductName();

    int[] getSelectionRange();

    int getVadTimeout();

    String getSessionId();

    void setSessionId(String sessionId);

    void reportError(Throwable error);

    CommandTokenChecker createTokenChecker();

    void reportMonitorLog(MonitorLogData monitorData);
}
