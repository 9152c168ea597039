package com.iflytek.inputmethod.aitalk;

import android.inputmethodservice.InputMethodService;

/**
 * The input engine: it decodes keys into composing text and candidates, commits them through the
 * session bridge and reports candidate changes to its listeners. It is the source of those
 * candidates.
 */
public interface CandidateController extends CandidateSource {
    void setDebug(boolean debug);

    void init(InputMethodService service, CandidateSessionBridge output);

    void addListener(SelectionListener listener);

    int getInputMode();

    void onStartInputView();

    void onFinishInputView();

    void refresh();

    void showCandidates(boolean shown);

    /**
     * 1 Chinese or 8 English, ORed with 0x100 or 0x200 for the key type.
     */
    void setInputFlag(int flag);

    void setShiftOn(boolean shiftOn);

    void clearCandidates();

    void reset();

    void setTraditionalMode(boolean traditional);

    /**
     * With text, commits that text; without, commits the candidate at index, or the composing
     * text when there is no such candidate.
     */
    void commitAt(String text, int index, int flags);

    /**
     * Drops the composing text and the candidates.
     */
    void clear();

    void clearComposition();

    void commitComposition();

    void setComposingEnabled(boolean enabled);

    /**
     * 0 is the delete key: it drops the last composing char, or else the char before the cursor.
     */
    void selectCandidate(int index);

    void sendKey(int code, int metaState, int repeat);

    /**
     * A candidate was picked.
     */
    void sendKeyCode(int index, int flags);

    /**
     * A pinyin was picked.
     */
    void sendCursorIndex(int index);

    void sendSelection(int selStart, int selEnd, int candidatesStart, int candidatesEnd);

    void setInputType(int inputType);
}
