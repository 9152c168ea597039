/*
 * Carries out the keyboard's edits on the current editor and mirrors them into the composing
 * controller and the session data. Each edit fetches the connection anew, and every one that needs
 * it does nothing when there is none. The composing controller must be set before finishComposing
 * or showHighlightedText runs, since both use it without a check. Commits and composing text are
 * also recorded in sessionData, so later edits of recognised speech can find them.
 */
package com.iflytek.inputmethod.aitalk;

import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.text.TextUtils;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;

import com.github.houbb.opencc4j.util.ZhConverterUtil;

/**
 * The keyboard's session with the current editor. The connection is fetched from the service on
 * every use, so it always belongs to the editor that is started now.
 */
public final class InputSession implements ImeHost, SessionHost {
    private final InputMethodService service;
    public final Context context;
    public ComposingTextController composingController;
    public InputViewManager viewManager;
    public SpeechCommandHandler commandHandler;
    public InputStateManager inputStateManager;
    public CandidateController candidatesUpdater;
    public boolean inputViewStarted;
    public boolean forceSelectionUpdate;
    /**
     * What was typed into the editor, for later edits of recognised text.
     */
    public final SpeechSessionData sessionData = new SpeechSessionData(this);

    /**
     * The service is also a Context, so it doubles as the session's context.
     */
    public InputSession(InputMethodService service) {
        this.service = service;
        this.context = service;
    }

    /**
     * Closes the keyboard, with the dialog over it and the editor's composing text.
     */
    public void dismissAll() {
        viewManager.dialogHost.cancel();
        // Composing text is ended before the hide request, so it stays in the editor as plain
        // text.
        finishComposing();
        service.requestHideSelf(0);
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public InputConnection getInputConnection() {
        return service.getCurrentInputConnection();
    }

    @Override
    public SessionHost getSessionHost() {
        return this;
    }

    @Override
    public ComposingBuffer getComposingBuffer() {
        return composingController;
    }

    @Override
    public boolean isReady() {
        return inputViewStarted;
    }

    @Override
    public void setActive(boolean active) {
        inputViewStarted = active;
    }

    @Override
    public void syncEditor() {
        finishComposing();
    }

    @Override
    public void hideKeyboard() {
        service.requestHideSelf(0);
    }

    /**
     * Sends a key press and release to the editor.
     */
    public void sendKey(int keyCode) {
        service.sendDownUpKeyEvents(keyCode);
    }

    @Override
    public void sendChar(char c) {
        service.sendKeyChar(c);
    }

    @Override
    public void replaceText(int before, String text, int after) {
        InputConnection ic = getInputConnection();
        if (ic != null) {
            // The batch makes the editor see the delete and the commit as one change, e.g.
            // "hello|world" with replaceText(2, "XY", 1) becomes "helXY|orld".
            ic.beginBatchEdit();
            ic.deleteSurroundingText(before, after);
            ic.commitText(text, 1);
            ic.endBatchEdit();
        }
    }

    @Override
    public void commitText(String text) {
        InputConnection ic = getInputConnection();
        if (ic != null) {
            ic.commitText(text, 1);
        }
        // Recorded with source 0 even when there is no connection.
        sessionData.commitText(0, text);
    }

    @Override
    public void commitTextWithFlags(int source, String text, int extra) {
        InputConnection ic = getInputConnection();
        if (ic != null) {
            ic.commitText(text, 1);
        }
        sessionData.commitText(source, text);
    }

    @Override
    public void setComposingText(String text) {
        InputConnection ic = getInputConnection();
        if (ic != null) {
            ic.setComposingText(text, 1);
            // After setComposingText with position 1 the cursor sits at the end of the new text,
            // so subtracting its length gives where it starts, e.g. cursor 12 and "abc" give 9.
            sessionData.setComposingText(text, getCursorPosition() - text.length());
        }
    }

    @Override
    public String getTextBeforeCursor(int length) {
        InputConnection ic = getInputConnection();
        // Flag 0 asks for plain text without styles; the result is null when there is no
        // connection or the editor returns none.
        CharSequence text = ic == null ? null : ic.getTextBeforeCursor(length, 0);
        return text == null ? null : text.toString();
    }

    @Override
    public String getTextAfterCursor(int length) {
        InputConnection ic = getInputConnection();
        CharSequence text = ic == null ? null : ic.getTextAfterCursor(length, 0);
        return text == null ? null : text.toString();
    }

    @Override
    public void resetInput() {
        candidatesUpdater.clear();
        finishComposing();
    }

    @Override
    public String toTraditional(String text) {
        // Null or empty text is returned as it is without calling the converter.
        return TextUtils.isEmpty(text) ? text : ZhConverterUtil.toTraditional(text);
    }

    @Override
    public String toSimplified(String text) {
        return TextUtils.isEmpty(text) ? text : ZhConverterUtil.toSimple(text);
    }

    @Override
    public void finishComposing() {
        InputConnection ic = getInputConnection();
        if (ic != null) {
            ic.finishComposingText();
        }
        // The controller's state is reset even without a connection, so the keyboard never keeps
        // composing text the editor no longer has.
        composingController.isComposing = false;
        composingController.composingText = "";
        composingController.composingLength = 0;
    }

    @Override
    public int getCursorPosition() {
        InputConnection ic = getInputConnection();
        ExtractedText text = ic == null ? null : ic.getExtractedText(new ExtractedTextRequest(), 0);
        // Extracted offsets are relative to startOffset, so e.g. startOffset 100 and selectionEnd
        // 5 give 105; -1 when no text could be read.
        return text == null ? -1 : text.startOffset + text.selectionEnd;
    }

    @Override
    public void moveCursor(int position, int extra) {
        InputConnection ic = getInputConnection();
        if (ic != null) {
            // Equal start and end collapse any selection to a bare cursor.
            ic.setSelection(position, position);
        }
    }

    @Override
    public void showHighlightedText(CharSequence text, int replaceLength, boolean commit) {
        InputConnection ic = getInputConnection();
        if (ic == null) {
            return;
        }
        ic.beginBatchEdit();
        // Deletes only after the cursor: 0 chars before it, replaceLength after it.
        ic.deleteSurroundingText(0, replaceLength);
        if (commit) {
            ic.commitText(text, 1);
        } else {
            // The controller gets the same connection, so its composing text joins this batch.
            composingController.setComposingText(ic, text);
        }
        ic.endBatchEdit();
    }
}
