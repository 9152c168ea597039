package com.iflytek.inputmethod.aitalk;

import android.content.Context;

import com.iflytek.msc.MSC;
import com.iflytek.msc.SessionInfo;

import java.nio.charset.StandardCharsets;

/**
 * The online engine's state for MscRecognizer: its settings and the native session it runs (the
 * recognizer begins it through MSC and keeps its handle here), with the audio and end calls.
 */
public final class MscEngine {
    public final MscConfig config;
    public boolean inited;
    public String initParam;
    public int timeout;
    public byte[] lastResult;
    public int errorCode;
    public boolean paramChanged;
    /**
     * True while no session runs.
     */
    public boolean sessionFinished = true;
    public String personalId;
    public char[] sessionHandle;
    public String sessionParams;
    public final SessionInfo sessionInfo = new SessionInfo();
    private String lastSessionId;

    public MscEngine(Context context) {
        this.config = new MscConfig(context);
    }

    /**
     * The id of the running session, else of the last one; null before any.
     */
    public String getMspSid() {
        return sessionHandle != null ? String.valueOf(sessionHandle) : lastSessionId;
    }

    public String getSessionId() {
        return sessionHandle == null ? null : String.valueOf(sessionHandle);
    }

    /**
     * The engine needs no login; sessions carry their own parameters.
     */
    public boolean init() {
        inited = true;
        return true;
    }

    public void release() {
        inited = false;
    }

    /**
     * Ends the running session, if any. Returns what the engine tells about it.
     */
    public String endSession(String hints) {
        String info = null;
        if (sessionHandle != null) {
            lastSessionId = String.valueOf(sessionHandle);
            info = MSC.endSession(sessionHandle, hints.getBytes(StandardCharsets.UTF_8));
            sessionHandle = null;
        }
        sessionFinished = true;
        return info;
    }

    /**
     * audioStatus 2 continues the audio.
     */
    public boolean writeAudio(byte[] data, int length, int audioStatus) {
        errorCode = sessionHandle == null ? 801007 : MSC.writeAudio(sessionHandle, data, length, audioStatus);
        return errorCode == 0;
    }

    public boolean endAudio() {
        return writeAudio(null, 0, 4);
    }
}
