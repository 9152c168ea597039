package com.iflytek.inputmethod.aitalk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Shows recognised text in the editor as composing text, a few characters at a time: shownText is
 * the text of this utterance already fixed, incomingText the latest sentence, cursorIndex how far
 * the typing has got and displayedLength how much of it the editor holds.
 */
public final class TextAnimator {
    final ImeHost host;
    public boolean enabled;
    public StringBuilder shownText = new StringBuilder();
    public String incomingText;
    public int cursorIndex;
    public long interval;
    public int displayedLength;
    public AnimationHandler handler;

    public TextAnimator(ImeHost host) {
        this.host = host;
    }

    /**
     * Stops the typing; what is shown stays.
     */
    public void cancel() {
        if (handler != null) {
            handler.removeMessages(1);
        }
    }

    /**
     * Forgets this utterance.
     */
    public void clear() {
        shownText.setLength(0);
        incomingText = null;
        cursorIndex = 0;
        displayedLength = 0;
    }

    /**
     * Shows what is left at once and fixes the sentence.
     */
    public void finish() {
    }

    /**
     * Takes a new incomingText: the typing restarts where it differs from what is shown.
     */
    public void syncText() {
    }

    /**
     * Message 1 types the next character.
     */
    public final class AnimationHandler extends Handler {
        public AnimationHandler(TextAnimator animator) {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
        }
    }
}
