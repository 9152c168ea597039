/*
 * Presenter for the speech view: start, end and cancel go to the dispatcher as type 3 commands,
 * and hiding resets the view to idle.
 */
package com.iflytek.inputmethod.aitalk;

public final class SpeechPresenter extends BasePresenter<SpeechView> implements SpeechPresenterApi {
    @Override
    public final void onHidden(boolean isFinishingInput) {
        super.onHidden(isFinishingInput);
        this.view.showIdleState();
    }

    @Override
    public final void startRecognition() {
        sendCommand(-1371);
    }

    @Override
    public final void endRecognition() {
        sendCommand(-1065);
    }

    @Override
    public final void cancelRecognition() {
        sendCommand(-1066);
    }

    private void sendCommand(int command) {
        // The message is recycled right after handleCommand returns.
        ImeMessage message = ImeMessage.obtain(3, command);
        this.dispatcher.handleCommand(message);
        message.recycle();
    }
}
