package com.iflytek.inputmethod.aitalk;

import com.iflytek.inputmethod.aitalk.IRecognizerListener;

/**
 * The offline recognizer as its Service hands it out, in process
 * com.iflytek.inputmethod.wear.oppo.aitalk.
 */
interface IAitalkRecognizer {
    int getPid();
    boolean loadLibrary(String path);
    void createRecognizer(int sampleRate, String resPath, int timeout);
    void initEngine(IRecognizerListener callback);
    boolean isReady();
    int getSubVersion();
    void setListener(IRecognizerListener callback);
    void destroy();
    boolean startTalk(IRecognizerListener callback, String grammarPath);
    void stopTalk();
    int appendData(in byte[] data, int size);
    int endData();
    void setParam(int key, int value);
    int setInputType(int mode);
    int setHotWords(in String[] hotWords);
    void kill();
}
