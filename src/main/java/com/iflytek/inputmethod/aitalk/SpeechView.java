package com.iflytek.inputmethod.aitalk;

/**
 * The speech panel's states: idle, recording (with the voice's volume), waiting, and errors.
 */
public interface SpeechView extends PanelView {
    void setVolume(int volume);

    void showRecordingState();

    void showIdleState();

    void showWaitingState();

    void showError(int code);
}
