/*
 * Tracks the span of text inserted by speech or dictation, so that later typing, deletion or
 * replacement inside it can be mirrored into a working copy. Each public mutator checks
 * ThreadGuard.isMainThread and, when it is off the main thread, posts itself to a Handler on the
 * main looper with a message code. Changes therefore happen on the main thread. commitText and
 * setComposingText start, extend or restart the span depending on the input mode and cursor.
 * deleteBefore and replaceText edit the working copy, and reset clears the log, the buffers and
 * the span.
 */
package com.iflytek.inputmethod.aitalk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;

public final class SpeechSessionData implements SessionData {
    /**
     * Rolling log of text: once it reaches 200 characters, the first 100 are dropped.
     */
    private StringBuffer committedText = new StringBuffer();
    private ImeHost host;
    /**
     * Runs on the main looper and maps message codes 1–11 back to the matching method. Each method
     * then passes its main-thread check.
     */
    Handler handler;

    /**
     * Last 128 characters of text inserted while active. Trimming it moves range.start forward by
     * the number of dropped characters.
     */
    private StringBuffer recentText;
    /**
     * Snapshot of recentText taken by deleteBefore or replaceText. While it is empty, no mirrored
     * edits are kept.
     */
    private String recognizedText;
    /**
     * Editor offsets of the tracked span. After reset both values are -1, and isInRange then
     * rejects every position.
     */
    private SessionRange range;
    /**
     * Working copy of the span that later edits are applied to, at the offset cursor minus
     * range.start.
     */
    private StringBuffer editText;
    /**
     * Cached editor cursor, where -1 means unknown. getCursor refills it on demand.
     */
    int cursor;
    /**
     * Set when a dictation or composing session starts. reset does not clear it.
     */
    private boolean active;
    /**
     * Span for text committed in four specific modes; any other commit, and every composing
     * update, resets it.
     */
    private SessionRange fallbackRange;
    /**
     * Mode of the last session-starting commit. It is set to 0 when input finishes.
     */
    int inputMode;

    /**
     * Start and end offsets of a span, with end exclusive of the following text.
     */
    static final class SessionRange {
        int end;
        int start;

        /**
         * Marks the span as empty, so that isInRange fails for every position.
         */
        public final void reset() {
            this.start = -1;
            this.end = -1;
        }
    }

    public SpeechSessionData(ImeHost host) {
        this.recentText = new StringBuffer();
        this.range = new SessionRange();
        this.fallbackRange = new SessionRange();
        this.editText = new StringBuffer();
        // Created on the main looper, so handleMessage always runs where the re-invoked methods do
        // their work directly.
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public final void handleMessage(Message msg) {
                if (DebugLog.isDebugEnabled()) {
                    DebugLog.debug("InputSessionDataImpl", "FUNC ERR: " + msg.toString());
                }
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        onCursorUpdate(msg.arg1, msg.arg2);
                        return;
                    case 2: {
                        EditorInfo info = (EditorInfo) msg.obj;
                        if (DebugLog.isDebugEnabled()) {
                            DebugLog.debug("InputSessionDataImpl", "onStartInput");
                        }
                        if (!ThreadGuard.isMainThread()) {
                            SpeechSessionData.this.handler.sendMessage(SpeechSessionData.this.handler.obtainMessage(2, info));
                        }
                        return;
                    }
                    case 3: {
                        if (DebugLog.isDebugEnabled()) {
                            DebugLog.debug("InputSessionDataImpl", "onFinishIput");
                        }
                        if (!ThreadGuard.isMainThread()) {
                            SpeechSessionData.this.handler.sendEmptyMessage(3);
                            return;
                        }
                        // On finishing input, the cursor becomes unknown and the mode returns to 0
                        // before the next session.
                        SpeechSessionData.this.cursor = -1;
                        reset();
                        SpeechSessionData.this.inputMode = 0;
                        return;
                    }
                    case 4:
                        commitText(msg.arg1, (String) msg.obj);
                        return;
                    case 5:
                        setComposingText((String) msg.obj, msg.arg1);
                        return;
                    case 6:
                        deleteBefore(msg.arg1);
                        return;
                    case 7:
                        replaceText((String) msg.obj, msg.arg1);
                        return;
                    case 8:
                        reset();
                        return;
                    case 9:
                        recordText((String) msg.obj);
                        return;
                    case 10:
                        clearSession();
                        return;
                    case 11:
                        clearRecorded();
                        return;
                    default:
                        return;
                }
            }
        };
        this.host = host;
        this.cursor = -1;
    }

    /**
     * Whatever the branches below test, the cached cursor always ends as newCursor.
     */
    public final void onCursorUpdate(int position, int newCursor) {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.debug("InputSessionDataImpl", "speech result: " + this.recognizedText + " modify: " + this.editText + " start: " + this.range.start + " end: " + this.range.end + " last cursor: " + this.cursor + " cursor: " + newCursor);
        }
        // Calls from other threads are reposted, so only the main thread writes the cursor.
        if (!ThreadGuard.isMainThread()) {
            this.handler.sendMessage(this.handler.obtainMessage(1, position, newCursor));
            return;
        }
        if (!TextUtils.isEmpty(this.recognizedText) && (position == 2 || position == 3)) {
            if (!TextUtils.isEmpty(this.recognizedText) && (!isInRange(this.cursor) || isInRange(newCursor)) && isInRange(this.cursor) && this.cursor < this.range.end && newCursor == this.range.end) {
            }
        } else if (newCursor < 0) {
            TextUtils.isEmpty(this.recognizedText);
        }
        this.cursor = newCursor;
    }

    /**
     * Returns the cached cursor, or computes it when negative. The composing buffer's position
     * wins, then its text length, then the editor selection. The result may stay -1 when neither
     * source exists.
     */
    @Override
    public final int getCursor() {
        int candidateSel = -1;
        // A cached non-negative cursor is returned unchanged. Only a negative cache triggers a
        // lookup.
        if (this.cursor < 0 && this.host != null) {
            InputConnection ic = this.host.getInputConnection();
            SessionHost sessionHost = this.host.getSessionHost();
            ComposingBuffer composer;
            int composerPos;
            // A negative composer position falls back to the length of getText(-1).
            if (sessionHost != null && (composer = sessionHost.getComposingBuffer()) != null) {
                composerPos = composer.getCursorPosition();
                if (composerPos < 0) {
                    String left = composer.getText(-1);
                    if (left != null) {
                        composerPos = left.length();
                    }
                }
            } else {
                composerPos = -1;
            }
            // The selection start is used, or the selection end when the start is negative. A
            // positive startOffset makes it absolute; for example, a selection of 10 at offset 100
            // gives 110.
            if (composerPos < 0) {
                if (ic != null) {
                    ExtractedText extracted = ic.getExtractedText(new ExtractedTextRequest(), 0);
                    if (!(extracted == null || extracted.text == null)) {
                        candidateSel = extracted.selectionStart;
                        if (candidateSel < 0) {
                            candidateSel = extracted.selectionEnd;
                        }
                        if (extracted.startOffset > 0) {
                            candidateSel += extracted.startOffset;
                        }
                    }
                }
                if (!(candidateSel == composerPos || !DebugLog.isDebugEnabled())) {
                    DebugLog.debug("InputSessionDataImpl", "CursorTest pos:" + candidateSel + "&pos2:" + composerPos);
                }
                // A valid composer position always overrides the editor's value, which is only
                // logged when the two differ.
                if (composerPos >= 0) {
                    candidateSel = composerPos;
                }
            } else {
                candidateSel = composerPos;
            }
            // The result is cached even when it is -1, so the next call tries again.
            this.cursor = candidateSel;
        }
        return this.cursor;
    }

    /**
     * Empty or null text is ignored. Otherwise the text is recorded, then the span and edit buffer
     * are updated depending on whether `mode` differs from inputMode.
     */
    public final void commitText(int mode, String text) {
        if (!TextUtils.isEmpty(text)) {
            // Calls from other threads post code 4 with the mode and text.
            if (!ThreadGuard.isMainThread()) {
                this.handler.sendMessage(this.handler.obtainMessage(4, mode, 0, text));
                return;
            }
            recordText(text);
            if (mode != this.inputMode) {
                // Typing in a different mode inside a dictation span is mirrored into editText
                // instead of starting a session. inputMode is not updated here, so later commits
                // in that mode take this path again.
                if (isDictationMode(this.inputMode) && !isDictationMode(mode) && isInRange(this.cursor)) {
                    // If the copy has grown more than 5 characters beyond the recognized text,
                    // tracking stops.
                    if (TextUtils.isEmpty(this.recognizedText) || this.editText.length() - this.recognizedText.length() > 5) {
                        reset();
                        return;
                    }
                    // For example, with the span starting at 10 and the cursor at 14, the text is
                    // inserted at offset 4 of editText.
                    int offset = this.cursor - this.range.start;
                    if (offset < 0 || offset > this.editText.length()) {
                        reset();
                        return;
                    }
                    this.editText.insert(offset, text);
                    this.range.end = text.length() + this.range.end;
                    return;
                }
                // A new mode starts a fresh session. Only the dictation modes get a span, placed
                // at the cursor with advanceRange.
                this.inputMode = mode;
                reset();
                if (isDictationMode(mode)) {
                    this.active = true;
                    if (this.active) {
                        advanceRange(this.range, text.length());
                    }
                }
            } else if (this.active) {
                if (isDictationMode(this.inputMode)) {
                    // If the cursor is no longer at the span end, the user moved away and a new
                    // span starts at the cursor. Otherwise the span grows by the text length, but
                    // only when its end is positive.
                    if (this.cursor != this.range.end) {
                        if (DebugLog.isDebugEnabled()) {
                            DebugLog.debug("InputSessionDataImpl", "start new session cursor: " + this.cursor);
                        }
                        reset();
                        advanceRange(this.range, text.length());
                    } else if (this.range.end > 0) {
                        this.range.end += text.length();
                    }
                } else if (isInRange(this.cursor) && this.cursor >= 0 && this.cursor - this.range.start <= this.editText.length()) {
                    this.editText.insert(this.cursor - this.range.start, text);
                }
            }
            if (this.active) {
                this.recentText.append(text);
                // For example, a length of 140 drops 12 characters and moves range.start forward
                // by 12.
                if (this.recentText.length() > 128) {
                    int dropped = this.recentText.length() - 128;
                    this.recentText.delete(0, dropped);
                    this.range.start = dropped + this.range.start;
                }
            }
            // These four mode values place fallbackRange over the new text at the cursor. Any
            // other mode clears it.
            if (mode == 16777216 || mode == 33554432 || mode == 50331648 || mode == 67108864) {
                advanceRange(this.fallbackRange, text.length());
            } else {
                this.fallbackRange.reset();
            }
        }
    }

    /**
     * Treats composing text as dictation by switching inputMode to one of the dictation values.
     * pos gives the span position directly instead of the cached cursor.
     */
    public final void setComposingText(String text, int pos) {
        if (!TextUtils.isEmpty(text)) {
            if (!ThreadGuard.isMainThread()) {
                this.handler.sendMessage(this.handler.obtainMessage(5, pos, 0, text));
                return;
            }
            recordText(text);
            // The first composing update places the span at [pos, pos + length].
            if (100663296 != this.inputMode) {
                this.inputMode = 100663296;
                reset();
                this.active = true;
                if (this.active) {
                    setRange(this.range, text.length(), pos);
                }
            } else if (this.active) {
                if (isDictationMode(this.inputMode)) {
                    // A composing position away from the span end restarts the span there.
                    // Otherwise the end grows by the text length.
                    if (pos != this.range.end) {
                        if (DebugLog.isDebugEnabled()) {
                            DebugLog.debug("InputSessionDataImpl", "start new session cursor: " + this.cursor);
                        }
                        reset();
                        setRange(this.range, text.length(), pos);
                    } else if (this.range.end > 0) {
                        this.range.end += text.length();
                    }
                } else if (isInRange(this.cursor) && this.cursor >= 0 && this.cursor <= this.editText.length()) {
                    this.editText.insert(this.cursor, text);
                }
            }
            // The same 128-character cap and start shift apply as in commitText.
            if (this.active) {
                this.recentText.append(text);
                if (this.recentText.length() > 128) {
                    int offset = this.recentText.length() - 128;
                    this.recentText.delete(0, offset);
                    this.range.start = offset + this.range.start;
                }
            }
            // Composing text always clears fallbackRange.
            this.fallbackRange.reset();
        }
    }

    /**
     * A negative pos is clamped to 0. For example, length 5 at pos -3 gives [0, 5].
     */
    private static void setRange(SessionRange target, int len, int pos) {
        if (pos < 0) {
            pos = 0;
        }
        if (pos >= 0) {
            target.start = pos;
            target.end = len + pos;
        }
    }

    /**
     * Refreshes an unknown cursor first. If it is still negative, the target is left unchanged.
     * Otherwise, for example, cursor 20 with length 4 gives span [20, 24] and moves the cursor to
     * 24.
     */
    private void advanceRange(SessionRange target, int len) {
        if (this.cursor < 0) {
            getCursor();
        }
        if (this.cursor >= 0) {
            target.start = this.cursor;
            target.end = this.cursor + len;
            this.cursor = len + this.cursor;
        }
    }

    /**
     * Acts only while active and with the cursor inside the span.
     */
    public final void deleteBefore(int len) {
        if (!ThreadGuard.isMainThread()) {
            this.handler.sendMessage(this.handler.obtainMessage(6, len, 0));
        } else if (this.active && isInRange(this.cursor)) {
            // In dictation with no snapshot yet, the recent text becomes both the recognized text
            // and the working copy.
            if (isDictationMode(this.inputMode) && TextUtils.isEmpty(this.recognizedText)) {
                this.recognizedText = this.recentText.toString();
                this.editText.delete(0, this.editText.length());
                this.editText.append(this.recognizedText);
            }
            // For example, span start 10, cursor 15 and len 2 delete characters 3–4 of editText
            // and shrink range.end by 2. A len of 0 or less, or a range that leaves the copy, is
            // only logged.
            int offset = this.cursor - this.range.start;
            if (len <= 0 || offset > this.editText.length() || offset - len < 0) {
                if (DebugLog.isDebugEnabled()) {
                    DebugLog.debug("InputSessionDataImpl", "error del cursor: " + this.cursor + " len: " + len + " text: " + this.editText.toString());
                }
            } else {
                this.editText.delete(offset - len, offset);
                this.range.end -= len;
            }
        }
    }

    /**
     * Acts only while active. The working copy is replaced by text only when recognized text
     * exists.
     */
    public final void replaceText(String text, int delta) {
        if (!ThreadGuard.isMainThread()) {
            this.handler.sendMessage(this.handler.obtainMessage(7, delta, 0, text));
        } else if (this.active) {
            // A span starting at 0 whose end equals delta takes the recent text as the recognized
            // snapshot.
            if (this.recognizedText == null && this.range.start == 0 && this.range.end == delta) {
                this.recognizedText = this.recentText.toString();
            }
            if (!TextUtils.isEmpty(this.recognizedText)) {
                this.editText.delete(0, this.editText.length());
                this.editText.append(text);
            }
        }
    }

    /**
     * Does not change active, inputMode, cursor or fallbackRange.
     */
    @Override
    public final void reset() {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.debug("InputSessionDataImpl", "reset");
        }
        if (!ThreadGuard.isMainThread()) {
            this.handler.sendEmptyMessage(8);
            return;
        }
        clearRecorded();
        clearSession();
        this.range.reset();
    }

    /**
     * Empty or null text is skipped. For example, a log of 195 characters plus 10 more reaches 205
     * and drops to 105.
     */
    public final void recordText(String text) {
        if (!ThreadGuard.isMainThread()) {
            this.handler.sendMessage(this.handler.obtainMessage(9, text));
        } else if (!TextUtils.isEmpty(text)) {
            this.committedText.append(text);
            if (this.committedText.length() >= 200) {
                this.committedText.delete(0, 100);
            }
        }
    }

    /**
     * Posts code 11 off the main thread. Otherwise it empties the rolling log.
     */
    public final void clearRecorded() {
        if (!ThreadGuard.isMainThread()) {
            this.handler.sendEmptyMessage(11);
        } else {
            this.committedText.setLength(0);
        }
    }

    /**
     * Empties recentText and editText and drops the recognized snapshot, leaving the span offsets
     * as they are.
     */
    public final void clearSession() {
        if (!ThreadGuard.isMainThread()) {
            this.handler.sendEmptyMessage(10);
            return;
        }
        this.recentText.setLength(0);
        // If clearing the buffer throws, it is replaced with a new empty one, so later appends
        // still work.
        try {
            this.editText.setLength(0);
        } catch (Throwable error) {
            this.editText = new StringBuffer();
        }
        this.recognizedText = null;
    }

    /**
     * Only these two mode values count as dictation. setComposingText uses the first.
     */
    private static boolean isDictationMode(int mode) {
        return mode == 100663296 || mode == 117440512;
    }

    /**
     * The position must be positive, after start and no later than end. For a span from 10 to 15,
     * positions 11–15 pass and 10 fails.
     */
    private boolean isInRange(int pos) {
        return pos > 0 && pos > this.range.start && pos <= this.range.end;
    }
}
