package com.iflytek.inputmethod.aitalk;

import android.inputmethodservice.InputMethodService;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the maker's native input engine (T9 and handwriting decoding), which cannot be
 * had. It keeps the composing text, commits literal text and the composing text, and performs the
 * delete key; decoding keys into candidates comes with the T9 keyboards.
 */
public final class CandidateEngine implements CandidateController {
    private final StringBuilder composing = new StringBuilder();
    private final List<SelectionListener> listeners = new ArrayList<>();
    private CandidateSessionBridge output;
    private boolean debug;
    private int inputFlag;
    private int inputType;
    private boolean shiftOn;
    private boolean traditional;
    private boolean composingEnabled;
    private boolean candidatesShown;

    @Override
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    @Override
    public void init(InputMethodService service, CandidateSessionBridge output) {
        this.output = output;
    }

    @Override
    public void addListener(SelectionListener listener) {
        listeners.add(listener);
    }

    @Override
    public int getInputMode() {
        return inputFlag;
    }

    @Override
    public void onStartInputView() {
        composing.setLength(0);
    }

    @Override
    public void onFinishInputView() {
        composing.setLength(0);
    }

    @Override
    public void refresh() {
        for (SelectionListener listener : listeners) {
            listener.onRangeUpdate(0, 0, 0, 0);
        }
    }

    @Override
    public void showCandidates(boolean shown) {
        candidatesShown = shown;
    }

    @Override
    public void setInputFlag(int flag) {
        inputFlag = flag;
    }

    @Override
    public void setShiftOn(boolean shiftOn) {
        this.shiftOn = shiftOn;
    }

    @Override
    public void clearCandidates() {
        refresh();
    }

    @Override
    public void reset() {
        clear();
    }

    @Override
    public void setTraditionalMode(boolean traditional) {
        this.traditional = traditional;
    }

    @Override
    public void commitAt(String text, int index, int flags) {
        if (text != null) {
            output.onTextInput(text);
        } else {
            commitComposition();
        }
    }

    @Override
    public void clear() {
        composing.setLength(0);
        refresh();
    }

    @Override
    public void clearComposition() {
        clear();
    }

    @Override
    public void commitComposition() {
        if (composing.length() > 0) {
            String text = composing.toString();
            clear();
            output.onTextInput(text);
        }
    }

    @Override
    public void setComposingEnabled(boolean enabled) {
        composingEnabled = enabled;
    }

    @Override
    public void selectCandidate(int index) {
        if (composing.length() > 0) {
            composing.setLength(composing.length() - 1);
            refresh();
        } else {
            output.onKeyInput(KeyEvent.KEYCODE_DEL);
        }
    }

    @Override
    public void sendKey(int code, int metaState, int repeat) {
    }

    @Override
    public void sendKeyCode(int index, int flags) {
    }

    @Override
    public void sendCursorIndex(int index) {
    }

    @Override
    public void sendSelection(int selStart, int selEnd, int candidatesStart, int candidatesEnd) {
    }

    @Override
    public void setInputType(int inputType) {
        this.inputType = inputType;
    }
}
