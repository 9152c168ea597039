package com.iflytek.inputmethod.aitalk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Shows recognised text in the editor as composing text, a few characters at a time: shownText is
 * the text of this utterance already fixed, incomingText the latest sentence, cursorIndex how far
 * the typing has got (one more than the characters shown, 0 before any) and displayedLength how
 * much of it the editor holds.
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
    /**
     * The composing text the editor shows now.
     */
    private String displayedText = "";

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
        displayedText = "";
    }

    /**
     * Shows what is left at once.
     */
    public void finish() {
        cancel();
        String text = fullText();
        if (!text.equals(displayedText)) {
            show(text, text.length());
        }
    }

    /**
     * Takes a new incomingText: the typing restarts where it differs from what is shown, and the
     * differing tail leaves the editor at once.
     */
    public void syncText() {
        String text = fullText();
        int same = 0;
        while (same < text.length() && same < displayedText.length()
                && text.charAt(same) == displayedText.charAt(same)) {
            same++;
        }
        if (same < displayedText.length()) {
            show(text, same);
        }
        cursorIndex = same + 1;
    }

    private String fullText() {
        return shownText.toString() + (incomingText == null ? "" : incomingText);
    }

    private void show(String text, int length) {
        displayedText = text.substring(0, length);
        displayedLength = length;
        cursorIndex = length + 1;
        host.setComposingText(displayedText);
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
            String text = fullText();
            int shown = cursorIndex == 0 ? 0 : cursorIndex - 1;
            if (msg.what == 1 && shown < text.length()) {
                show(text, shown + 1);
                if (shown + 1 < text.length()) {
                    sendEmptyMessageDelayed(1, interval);
                }
            }
        }
    }
}
