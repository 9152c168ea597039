package com.iflytek.inputmethod.aitalk;

/**
 * What the online recognizer reports about a session: onBegin, then results (partial, then the
 * last one), onWaitingResult once the audio has ended, onError, and onSessionEnd when the session
 * is finished. onStopped answers a stop while no session runs.
 */
public interface RecognizerListener {
    void onBegin();

    /**
     * result is a RecognizeResult (its text is everything heard so far in the session) or an
     * AssistResult.
     */
    void onResult(Object result, boolean isLast);

    void onWaitingResult();

    void onError(int errorCode);

    void onStopped();

    void onSessionEnd(String info);
}
