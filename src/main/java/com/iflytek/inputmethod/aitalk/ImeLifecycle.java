/*
 * Callbacks the input method service hands to its controller, which registers itself with
 * EventBus; EventBus holds it weakly, so getImeLifecycle may return null once the controller is
 * gone.
 */
package com.iflytek.inputmethod.aitalk;

import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;

/**
 * What the input method service forwards to its controller, and the live setting changes the
 * settings screens push to it.
 */
public interface ImeLifecycle {
    void onCreate(InputMethodService service);

    void onStartInput(EditorInfo editorInfo);

    View createInputView();

    void onStartInputView(EditorInfo editorInfo);

    /**
     * The parameters follow InputMethodService.onUpdateSelection: old and new selection bounds,
     * then the composing span.
     */
    void onUpdateSelectionRange(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd,
                                int candidatesStart, int candidatesEnd);

    /**
     * The token is the one ExtractedTextListener.onExtractedTextUpdated receives.
     */
    void onUpdateExtractedText(int token, ExtractedText extractedText);

    void onConfigurationChanged(Configuration newConfig);

    void onFinishInputView();

    void onHideInputView();

    void onDestroy();

    void scheduleDismiss();

    void onTraditionalChineseChanged(boolean traditional);

    void setCandidatesShown(boolean shown);
}
