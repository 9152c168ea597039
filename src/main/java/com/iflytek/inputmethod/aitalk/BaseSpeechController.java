package com.iflytek.inputmethod.aitalk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;

/**
 * Base of the speech controller: it holds the editor host, the typing animator and the session
 * parameters, and turns the recognizer's events into the subclass's hooks. No recognizer is joined
 * yet: starting, stopping and cancelling a session record nothing.
 */
public abstract class BaseSpeechController {
    protected final Context context;
    protected final ImeHost imeHost;
    protected final CommandExecutor executor;
    protected SpeechEngineCallbackImpl engineCallback;
    protected final TextAnimator textAnimator;
    protected boolean animationDisabled;
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected InputScene inputScene = InputScene.other;
    /**
     * 0 normal; 1 and 2 always separate with the Chinese comma.
     */
    protected int recognitionMode;

    protected BaseSpeechController(ImeHost host, CommandExecutor executor) {
        this.context = host.getContext();
        this.imeHost = host;
        this.executor = executor;
        this.textAnimator = new TextAnimator(host);
    }

    public void startListening() {
    }

    public void stopListening() {
    }

    public void cancelRecognition() {
    }

    public void finishRecognition() {
    }

    public void onStopped(boolean byUser) {
    }

    public void onProgress(int progress) {
    }

    public void onFinalResult(String result) {
    }

    public abstract void onVolumeChanged(int volume);

    /**
     * A new editor: its scene and editor info go to the next sessions.
     */
    public void onStartInputView(EditorInfo editorInfo) {
        inputScene = AiTalkUtils.getInputScene(editorInfo);
        applyEditorInfo(editorInfo);
    }

    /**
     * The keyboard hides: a running session is cancelled.
     */
    public void onFinishInputView() {
        cancelRecognition();
        destroy();
    }

    public abstract void applyEditorInfo(EditorInfo editorInfo);

    public abstract void destroy();

    protected abstract void processRecognitionText(String text, boolean canEmbolden, boolean finished,
                                                   boolean outputHighlight);

    protected abstract boolean applyHighlight(SpeechText textBuffer, SpeechText.Edit highlight);

    protected abstract boolean tryCommandRecognition();
}
