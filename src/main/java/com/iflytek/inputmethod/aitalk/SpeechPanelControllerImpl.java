/*
 * Maps each speech event to one panel state: start listening to recording, stop to waiting,
 * dismiss to idle, while volume and error codes are forwarded as they come. The target panel is
 * looked up again on every event.
 */
package com.iflytek.inputmethod.aitalk;

/**
 * Passes the speech controller's news to the speech panel when it is the panel shown; with any
 * other panel shown the news is dropped.
 */
public final class SpeechPanelControllerImpl implements SpeechPanelController {
    private final EditorState editorState;

    public SpeechPanelControllerImpl(EditorState editorState) {
        this.editorState = editorState;
    }

    /**
     * Nothing is cached, so events follow whichever panel is current at that moment; null comes
     * back when editorState is not an InputViewManager or the current panel is not a SpeechView.
     */
    private SpeechView view() {
        if (editorState instanceof InputViewManager) {
            BasePanel panel = ((InputViewManager) editorState).viewState.currentPanel;
            if (panel instanceof SpeechView) {
                return (SpeechView) panel;
            }
        }
        return null;
    }

    @Override
    public void onStartListening() {
        SpeechView view = view();
        if (view != null) {
            view.showRecordingState();
        }
    }

    @Override
    public void onStopListening() {
        SpeechView view = view();
        if (view != null) {
            view.showWaitingState();
        }
    }

    @Override
    public void onDismiss() {
        SpeechView view = view();
        if (view != null) {
            view.showIdleState();
        }
    }

    @Override
    public void onVolumeChanged(int volume) {
        SpeechView view = view();
        if (view != null) {
            view.setVolume(volume);
        }
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onError(int code) {
        // showError returns the panel to idle before any toast.
        SpeechView view = view();
        if (view != null) {
            view.showError(code);
        }
    }
}
