package com.iflytek.inputmethod.aitalk;

/**
 * The speech panel's commands: start, end and cancel recognition.
 */
public interface SpeechPresenterApi extends PanelPresenter<SpeechView> {
    void startRecognition();

    void endRecognition();

    void cancelRecognition();
}
