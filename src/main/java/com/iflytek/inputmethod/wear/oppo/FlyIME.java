/*
 * Implements the input method service by passing the framework's lifecycle and editor callbacks to
 * an AiTalkInputController, which builds the input view and handles input. The controller is
 * created in onCreate, and the later callbacks use it, so they depend on onCreate having run
 * first. The service always asks for fullscreen, always shows its input view, supplies no
 * candidates or extract views, and stretches its window over the whole screen. InputStats is
 * flushed each time the input view starts or finishes.
 */
package com.iflytek.inputmethod.wear.oppo;

import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.CursorAnchorInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.widget.LinearLayout;

import com.iflytek.inputmethod.aitalk.AiTalkInputController;
import com.iflytek.inputmethod.aitalk.ImeLifecycle;
import com.iflytek.inputmethod.aitalk.InputStats;
import com.iflytek.inputmethod.wear.FlyApp;

public class FlyIME extends InputMethodService {

    /**
     * Declared as the ImeLifecycle type; onCreate assigns the AiTalk controller.
     */
    private ImeLifecycle inputController;

    @Override
    public void onCreate() {
        super.onCreate();
        inputController = new AiTalkInputController();
        inputController.onCreate(this);
    }

    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        super.onStartInput(attribute, restarting);
        inputController.onStartInput(attribute);
    }

    @Override
    public void onFinishInput() {
        super.onFinishInput();
    }

    @Override
    public void onWindowHidden() {
        super.onWindowHidden();
        // Hiding the window counts as the end of the input view for the controller, separately
        // from the onHideInputView call in onFinishInputView.
        inputController.onFinishInputView();
    }

    @Override
    public View onCreateInputView() {
        return inputController.createInputView();
    }

    @Override
    public View onCreateCandidatesView() {
        // Returning null gives the service no candidates strip.
        return null;
    }

    @Override
    public View onCreateExtractTextView() {
        // Fullscreen mode is always on, and returning null here means no extract text view is
        // shown above the input view.
        return null;
    }

    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd,
                                  int candidatesStart, int candidatesEnd) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
        inputController.onUpdateSelectionRange(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart,
                candidatesEnd);
    }

    @Override
    public void onUpdateCursorAnchorInfo(CursorAnchorInfo info) {
        super.onUpdateCursorAnchorInfo(info);
    }

    @Override
    public boolean onEvaluateFullscreenMode() {
        // Fullscreen is requested for every editor and orientation.
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        inputController.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onEvaluateInputViewShown() {
        super.onEvaluateInputViewShown();
        return true;
        // return true的话就是每次输入框有变化输入法都会弹出来，包括裸键状态转换输入框的时候
    }

    @Override
    public void onUpdateExtractedText(int token, ExtractedText text) {
        super.onUpdateExtractedText(token, text);
        inputController.onUpdateExtractedText(token, text);
    }

    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        super.onStartInputView(info, restarting);
        inputController.onStartInputView(info);
        InputStats.flush();
    }

    @Override
    public void onFinishInputView(boolean finishingInput) {
        super.onFinishInputView(finishingInput);
        inputController.onHideInputView();
        InputStats.flush();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        inputController.onDestroy();
        // Removes this service from FlyApp's config at teardown; this class never registers it.
        FlyApp.getConfig().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key codes 131 to 134 ask the controller to schedule a dismissal, and the event still
        // falls through to the default handling; the null check covers keys that arrive before
        // onCreate sets the controller.
        if (keyCode > 130 && keyCode < 135) {
            if (null != inputController) {
                inputController.scheduleDismiss();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigureWindow(Window win, boolean isFullscreen, boolean isCandidatesOnly) {
        // Fills the screen in both directions whatever the fullscreen and candidates flags say.
        win.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    }
}
