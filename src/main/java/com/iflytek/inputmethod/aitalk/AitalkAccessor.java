/*
 * Declares the calls AitalkEngine makes on one offline engine: create it, add hot words, build a
 * grammar, start and stop listening with a callback, and destroy it.
 */
package com.iflytek.inputmethod.aitalk;

import android.content.Context;

/**
 * One version of the offline engine's API, as AitalkEngine drives it.
 */
public interface AitalkAccessor {
    /**
     * AitalkEngine reads 0 as success and marks itself Ready; any other value leaves it Idle.
     */
    int createAitalk(Context context, AitalkTypes.Language language, String aitalkResPath, int engineFrequencyKHZ);

    int addLexiconItem(String sender, String[] dependencies, String[] unitNames, int languageID, String[] grammarNames);

    int addLexiconItem(String session, String[] hotWords);

    int buildGrammar(byte[] aitalkGrammar);

    void start(String mode, AitalkCallback listener);

    void stop();

    void stopService();

    int setRecoMode(int mode);

    int appendData(byte[] pcmData, int length);

    int endData();

    void destroy();

    void setParam(int property, int value);

    int getSubVersion();
}
