/*
 * Contract between a panel and its presenter: attach, lifecycle and input callbacks come in from
 * the panel, while key codes, actions and text go out toward the input method.
 */
package com.iflytek.inputmethod.aitalk;

import android.content.Context;

public interface PanelPresenter<V extends PanelView> {
    void attach(Context context, V view, ImeComponents environment);

    void sendKeyCode(int keyCode);

    void commitText(String text);

    void onShown(boolean isStartInputView);

    void onInputModeChanged(int state);

    void onHidden(boolean isFinishingInput);

    boolean isPanelShown();

    void onInputData(long state, Object extra);

    boolean onGestureScroll(int direction);

    boolean isEnabled();

    boolean isActive();

    int getMode();

    void release();

    void sendAction(int action);
}
