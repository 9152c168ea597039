package com.iflytek.msc.impl;

/**
 * Stand-in for the maker's native speech SDK: the parameters of one online recognition session.
 */
public class MscParam {
    private int sampleRate = 16000;
    private String asrParam;
    private String cmd;
    private String userText;
    private int[] cursorInfo;

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    /**
     * The app marks no session as a new user's.
     */
    public boolean isNewUser() {
        return false;
    }

    /**
     * The name of the field's scene, such as "sms".
     */
    public String getAsrParam() {
        return asrParam;
    }

    public void setAsrParam(String asrParam) {
        this.asrParam = asrParam;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getUserText() {
        return userText;
    }

    public void setUserText(String userText) {
        this.userText = userText;
    }

    /**
     * The app starts no session in the speech assistant's mode.
     */
    public boolean isSpeechAssistMode() {
        return false;
    }

    /**
     * The editor's selection as [start, end].
     */
    public int[] getCursorInfo() {
        return cursorInfo;
    }

    public void setCursorInfo(int[] cursorInfo) {
        this.cursorInfo = cursorInfo;
    }
}
