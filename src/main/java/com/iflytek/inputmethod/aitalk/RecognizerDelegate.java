/*
 * Declares the offline recognizer's operations: loading the native library, creating and
 * initialising the engine, a talk session through startTalk, appendData, endData and stopTalk,
 * then settings such as input type and hot words, and destroy or kill.
 */
package com.iflytek.inputmethod.aitalk;

/**
 * The offline recognizer's calls, as AitalkRecognizerStub hands them on from its binder.
 */
public interface RecognizerDelegate {
    int getPid();

    boolean loadLibrary(String path);

    void createRecognizer(int sampleRate, String resPath, int timeout);

    void initEngine(IRecognizerListener callback);

    boolean isReady();

    int getSubVersion();

    void setListener(IRecognizerListener callback);

    void destroy();

    void kill();

    boolean startTalk(IRecognizerListener callback, String grammarPath);

    void stopTalk();

    int appendData(byte[] data, int size);

    int endData();

    void setParam(int key, int value);

    int setInputType(int mode);

    int setHotWords(String[] hotWords);
}
