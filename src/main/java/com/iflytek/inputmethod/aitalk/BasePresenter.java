/*
 * Default presenter. On attach it takes the command listener, state reader, engine, service, host
 * and editor state from the environment, then gives the view the service and input binding. Key
 * codes, actions, cursor indices and selection indices are each wrapped in an ImeMessage of type
 * 3, 2, 4 or 5, passed to the dispatcher and recycled as soon as handleCommand returns. Gestures
 * switch between the settings list and the main panel, and the other callbacks do nothing here.
 */
package com.iflytek.inputmethod.aitalk;

import android.content.Context;
import android.inputmethodservice.InputMethodService;

public class BasePresenter<V extends PanelView> implements PanelPresenter<V> {
    protected Context context;
    protected V view;
    private ImeComponents environment;
    protected EditorState editorState;
    protected CommandListener dispatcher;
    protected CandidateProvider candidateProvider;
    protected StateReader keyboardConfig;
    protected ImeHost textCommitter;
    private InputMethodService inputService;

    @Override
    public void attach(Context context, V view, ImeComponents environment) {
        this.context = context;
        this.environment = environment;
        this.view = view;
        // dispatcher comes from getCommandListener() and receives every message built by the send
        // methods below.
        this.dispatcher = this.environment.getCommandListener();
        this.keyboardConfig = this.environment.getStateReader();
        this.candidateProvider = this.environment.getEngine();
        this.inputService = this.environment.getService();
        this.textCommitter = this.environment.getImeHost();
        this.editorState = this.environment.getEditorState();
        view.attachInputService(inputService, environment.getInputBinding());
    }

    @Override
    public void onShown(boolean isStartInputView) {
    }

    @Override
    public void onInputModeChanged(int inputModeState) {
    }

    @Override
    public void onInputData(long localState, Object composing) {
    }

    @Override
    public boolean onGestureScroll(int direction) {
        // Direction 2 with settings open returns to the main panel, and direction 1 with the main
        // panel showing sends key code -1006. Any other pairing returns false, reporting the
        // gesture as unhandled.
        if (direction == 2 && view.isSettingsShown()) {
            view.showMainPanel();
        } else if (direction == 1 && !view.isSettingsShown()) {
            sendKeyCode(-1006);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void onHidden(boolean isFinishingInput) {
    }

    @Override
    public final void release() {
        // Only the view and context references are dropped; dispatcher and the other fields stay
        // set, so the send methods still reach the dispatcher after release.
        view = null;
        context = null;
    }

    @Override
    public boolean isPanelShown() {
        return false;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public int getMode() {
        return -1;
    }

    @Override
    public final void sendAction(int action) {
        ImeMessage message = ImeMessage.obtain(2, action);
        dispatcher.handleCommand(message);
        message.recycle();
    }


    @Override
    public final void sendKeyCode(int keyCode) {
        ImeMessage message = ImeMessage.obtain(3, keyCode);
        dispatcher.handleCommand(message);
        message.recycle();
    }

    @Override
    public final void commitText(String text) {
        if (textCommitter != null)
            textCommitter.commitText(text);
    }

    public final void sendCursorIndex(int index) {
        ImeMessage message = ImeMessage.obtain(4, 0);
        // Cursor and selection messages carry the index in arg; the value given to obtain is 0.
        message.arg = index;
        dispatcher.handleCommand(message);
        message.recycle();
    }

    public final void sendSelectIndex(int index) {
        ImeMessage message = ImeMessage.obtain(5, 0);
        message.arg = index;
        dispatcher.handleCommand(message);
        message.recycle();
    }


    @Override
    public final boolean isEnabled() {
        // Meta state 8 equal to 7 disables the panel outright; otherwise PanelInfo decides from
        // meta state 4.
        if (keyboardConfig.getMetaState(8) == 7)
            return false;

        else {
            return PanelInfo.isKeyboardEnabled(keyboardConfig.getMetaState(4));
        }
    }

}
