package com.iflytek.inputmethod.aitalk;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.inputmethod.InputConnection;

import java.util.ArrayList;
import java.util.List;

/**
 * The composing text the keyboard keeps in the editor, and the editor's selection as last reported.
 */
public final class ComposingTextController implements ComposingBuffer {
    public InputModeCallback callback;
    public final InputSession session;
    public final TextSource textSource;
    public final ComposingState selectionState = new ComposingState();
    public final MessageGate messageGate = new MessageGate();
    public final List<CharSequence> composingSegments = new ArrayList<>();
    public int lastCursor = -1;
    public int composingLength;
    public CharSequence composingText = "";
    public boolean isComposing;
    public Object pendingText;
    public boolean restoreSelection;

    public ComposingTextController(InputSession session) {
        this.session = session;
        this.textSource = new TextSource(session);
    }

    /**
     * Keeps the editor's new selection and passes it on to the engine. When the editor no longer
     * has composing text while the keyboard thinks it composes, the composing state ends.
     */
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd,
                                  int candidatesStart, int candidatesEnd) {
        ComposingState state = selectionState;
        state.oldSelStart = oldSelStart;
        state.oldSelEnd = oldSelEnd;
        state.newSelStart = newSelStart;
        state.newSelEnd = newSelEnd;
        state.candidatesStart = candidatesStart;
        state.candidatesEnd = candidatesEnd;
        state.changed = true;
        lastCursor = newSelEnd;
        if (isComposing && candidatesEnd < 0) {
            isComposing = false;
            composingText = "";
            composingLength = 0;
            callback.onShiftState(2);
        }
        session.commandHandler.onSelectionChanged(newSelStart, newSelEnd, candidatesStart, candidatesEnd);
    }

    public void setComposingText(InputConnection ic, CharSequence text) {
        ic.setComposingText(text, 1);
        composingText = text;
        composingLength = text.length();
        isComposing = composingLength > 0;
    }

    /**
     * Marks the whole text as composing text, coloured as the keyboard shows it.
     */
    public static CharSequence toDisplayText(String text) {
        SpannableString display = new SpannableString(text);
        display.setSpan(new ForegroundColorSpan(Color.rgb(71, 154, 248)), 0, text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return display;
    }

    @Override
    public String getText() {
        return composingText.toString();
    }

    @Override
    public String getText(int length) {
        String text = getText();
        return length < 0 || length > text.length() ? text : text.substring(0, length);
    }

    @Override
    public int[] getSelection() {
        return new int[]{selectionState.newSelStart, selectionState.newSelEnd};
    }

    @Override
    public int getCursorPosition() {
        return lastCursor;
    }

    /**
     * The editor's selection as last reported, -1 before the first report.
     */
    public static final class ComposingState {
        public int oldSelStart = -1;
        public int oldSelEnd = -1;
        public int newSelStart = -1;
        public int newSelEnd = -1;
        public int candidatesStart = -1;
        public int candidatesEnd = -1;
        public boolean changed;
    }

    /**
     * Reads the editor's text around the cursor; every read goes to the editor, so invalidate has
     * nothing to drop.
     */
    public static final class TextSource {
        private final ImeHost host;

        TextSource(ImeHost host) {
            this.host = host;
        }

        public void invalidate() {
        }

        public String getSelectedText() {
            InputConnection ic = host.getInputConnection();
            CharSequence text = ic == null ? null : ic.getSelectedText(0);
            return text == null ? null : text.toString();
        }

        public String getTextBeforeCursor(int length) {
            return host.getTextBeforeCursor(length);
        }

        public String getTextAfterCursor(int length) {
            return host.getTextAfterCursor(length);
        }
    }

    /**
     * Queues composing updates on the main thread; clearPending drops the queued ones.
     */
    public static final class MessageGate extends Handler {
        MessageGate() {
            super(Looper.getMainLooper());
        }

        public void sendMessage(int what, int arg) {
            sendMessage(obtainMessage(what, arg, 0));
        }

        public void clearPending() {
            removeCallbacksAndMessages(null);
        }
    }
}
