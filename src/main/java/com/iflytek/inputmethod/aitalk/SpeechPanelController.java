package com.iflytek.inputmethod.aitalk;

/**
 * What the speech controller tells the speech panel.
 */
public interface SpeechPanelController {
    void onStartListening();

    void onStopListening();

    void onDismiss();

    void onVolumeChanged(int volume);

    void onProgress(int progress);

    void onError(int code);
}
