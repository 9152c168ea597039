/*
 * Runs speech input sessions on top of BaseSpeechController. Starts are refused during a call or
 * when the microphone is busy. Each recognition result is shaped for the current editor, and voice
 * commands are run. applyEditorInfo must run for each editor first: it marks chat and clock apps,
 * copies editor fields into the engine callback and registers the call-state receiver once, which
 * destroy removes. processRecognitionText classifies the cursor context once per utterance, edits
 * punctuation by the settings and may add a separator. It then converts the text to traditional
 * Chinese and either animates or commits it. tryCommandRecognition reads the animator text back to
 * match command rules.
 */
package com.iflytek.inputmethod.aitalk;

import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.inputmethod.EditorInfo;

import com.iflytek.inputmethod.wear.oppo.R;
import com.iflytek.statssdk.Logger;

import java.util.HashMap;

/**
 * Speech input controller with punctuation handling and chat app support.
 * Extends the base speech controller with special handling for different app types and scenes.
 */
public final class SpeechInputController extends BaseSpeechController {

    /**
     * Color used for every span that applyHighlight adds.
     */
    private static final int highlightColor = Color.rgb(71, 154, 248);
    private static final String[] chatPackages = new String[]{"com.tencent.mm",
            "com.tencent.mobileqq", "com.tencent.mobileqqi", "com.tencent.qqlite",
            "com.tencent.tim"};

    private VoiceCommandExecutor commandHandler;
    private int callState;
    private boolean resultReceived;
    private boolean isClockApp;
    private String pendingText;
    private boolean contextChecked;
    private final CommandRules ruleSet;
    private int punctuationMode = 0;
    private boolean receiverRegistered;
    private boolean isSpecialInput;
    private final SpeechSessionState sessionState =
            new SpeechSessionState();
    private boolean isChatApp;
    private CallStateListener phoneStateReceiver;
    private final SpeechPanelController panelController;
    private ImeHost inputContext;
    private final SpeechConfig userConfig;
    private boolean isInserting;

    public SpeechInputController(ImeHost inputContext, EditorState editorState,
                                 CommandExecutor commandExecutor) {
        super(inputContext, commandExecutor);
        this.inputContext = inputContext;
        // userConfig is loaded before CommandRules is built from it, and the engine callback gets
        // the same rule set, so command matching here and cloud token checks there use one set of
        // rules.
        userConfig = new SpeechConfig(context);
        userConfig.load();

        ruleSet = new CommandRules(userConfig);
        engineCallback = new SpeechEngineCallbackImpl(imeHost, ruleSet);

        panelController = new SpeechPanelControllerImpl(editorState);
        // The byte argument is ignored; the receiver is only registered later, in applyEditorInfo.
        phoneStateReceiver = new CallStateListener(
                (byte) 0
        );
    }

    public final void applyEditorInfo(EditorInfo editorInfo) {
        // A null editor, or one without a package name, counts as a non-chat app and leaves the
        // callback's editor fields unchanged.
        if (editorInfo == null || TextUtils.isEmpty(editorInfo.packageName)) {
            isChatApp = false;
        } else {
            final String packageName = editorInfo.packageName;

            boolean isChat = false;
            final int packageCount = chatPackages.length;

            for (int i = 0; i < packageCount; i++) {
                // Package names match case-insensitively, so an upper-case form of a listed
                // package still counts as chat.
                if (chatPackages[i].equalsIgnoreCase(packageName)) {
                    isChat = true;
                    break;
                }
            }

            isChatApp = isChat;
        }

        if (editorInfo != null) {
            isClockApp = "com.example.wearable.clock".equals(editorInfo.packageName);
        } else {
            isClockApp = false;
        }

        isSpecialInput = false;
        if (editorInfo != null) {
            SpeechEngineCallbackImpl callback = this.engineCallback;
            callback.inputType = editorInfo.inputType;
            callback.imeOptions = editorInfo.imeOptions;
            callback.packageName = editorInfo.packageName;
        }

        // The flag keeps the receiver from being registered twice across editors; destroy clears
        // it after unregistering.
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.PHONE_STATE");
            filter.addAction("example.wearable.intent.action.telecom.OUTGOING_CALL");
            context.registerReceiver(phoneStateReceiver, filter);
            receiverRegistered = true;
        }
    }

    public final void destroy() {
        // Listening stops before the panel is dismissed and the receiver removed; unregistering is
        // skipped when not registered, since Android throws for a receiver it does not know.
        stopListening();

        if (panelController != null) {
            panelController.onDismiss();
        }

        if (receiverRegistered && phoneStateReceiver != null) {
            context.unregisterReceiver(phoneStateReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    public final void startListening() {
        // During a call, or with a busy microphone, a toast is shown and nothing starts;
        // isMicAvailable briefly opens and releases a recorder, so it runs before the session
        // begins.
        if (AiTalkUtils.isInCall(context)) {
            ToastUtils.show(context, R.string.notice_in_call, false);
        } else if (!AiTalkUtils.isMicAvailable()) {
            ToastUtils.show(context, R.string.mic_occupied, false);
        } else {
            Logger.onEvent("oplog", "FT17102", new HashMap());
            // Re-read at each start; this choice selects between the animated and the
            // direct-commit paths in processRecognitionText.
            textAnimator.enabled = !animationDisabled;

            handler.removeMessages(4097);
            handler.sendEmptyMessage(4097);

            // Cleared so stopListening and onStopped tell the panel to stop until a final result
            // arrives.
            resultReceived = false;
            if (panelController != null) {
                panelController.onStartListening();
            }

            textAnimator.cancel();
            textAnimator.clear();

            if (inputContext != null) {
                inputContext.resetInput();
            }

            // Reset for each session, as the cursor context is sampled again.
            punctuationMode = 0;
            contextChecked = false;
            pendingText = null;
            super.startListening();
        }
    }

    @Override
    public final void stopListening() {
        // After onFinalResult the panel is already dismissed, so it is not told to stop again.
        if (panelController != null && !resultReceived) {
            panelController.onStopListening();
        }
        super.stopListening();
    }

    @Override
    public final void cancelRecognition() {
        if (textAnimator != null) {
            textAnimator.cancel();
            textAnimator.clear();
        }

        if (inputContext != null) {
            inputContext.resetInput();
        }
        // Cleared so the next result classifies the cursor context afresh.
        contextChecked = false;

        super.cancelRecognition();
    }

    @Override
    protected final void processRecognitionText(String text, boolean canEmbolden, boolean finished,
                                                boolean outputHighlight) {
        String processedText;
        String cursorText;
        boolean noEndPunctuation;

        if (!TextUtils.isEmpty(text)) {
            // Only one character before the cursor is read; it drives the start-of-field and
            // separator checks below.
            cursorText = inputContext.getTextBeforeCursor(1);
            int punctuationStatus = SpeechSettings.getInt("speech_punctuation_status_key", 0);
            boolean autoPunctuation;

            // Every non-zero status counts as automatic punctuation, including 2 (punctuation
            // removed) and 3 (punctuation turned into spaces).
            if (punctuationStatus != 0) {
                autoPunctuation = true;
            } else {
                autoPunctuation = false;
            }

            noEndPunctuation = false;
            // The context is classified once per utterance; contextChecked is cleared on a final
            // result, on cancel and on each start.
            if (!contextChecked) {
                String afterText = inputContext.getTextAfterCursor(1);

                if (afterText != null && afterText.length() > 0
                        && afterText.charAt(0) != '\n' && cursorText != null
                        && cursorText.length() > 0) {
                    // Mode 2: text precedes the cursor and the next character is not a newline, so
                    // the cursor sits inside text.
                    punctuationMode = 2;
                } else if (afterText != null && afterText.length() != 0
                        && (afterText.length() != 1 || afterText.charAt(0) != '\n')
                        || cursorText == null || cursorText.length() <= 0
                        || cursorText.charAt(0) == '\u2005' || "\u3000".equals(cursorText)) {
                    // Mode 1 when nothing precedes the cursor but something follows it; otherwise
                    // mode 0, which also covers an empty field and a cursor after U+2005 or an
                    // ideographic space.
                    if (TextUtils.isEmpty(cursorText) && !TextUtils.isEmpty(afterText)) {
                        punctuationMode = 1;
                    } else {
                        punctuationMode = 0;
                    }
                } else {
                    // Cursor at the end of existing text: a separator may be needed
                    noEndPunctuation = true;
                    // Reached, for example, with "a" before the cursor and nothing or a lone
                    // newline after it; only this mode sets noEndPunctuation, and only in the call
                    // that classifies the context.
                    punctuationMode = 3;
                }

                contextChecked = true;
            }

            if (TextUtils.isEmpty(cursorText) && !TextUtils.isEmpty(text)) {
                // At the very start of the field a leading punctuation character is dropped, so
                // "，ok" becomes "ok".
                String firstChar = text.substring(0, 1);
                if (AiTalkUtils.isPunctuation(firstChar)) {
                    processedText = text.substring(1, text.length());
                } else {
                    processedText = text;
                }
            } else {
                processedText = text;
            }

            if (finished) {
                contextChecked = false;

                // On a final result, one trailing mark is removed. In a non-other scene with auto
                // punctuation off and mode not 2, a chat end mark is removed, but only for the
                // clock app or chat/special input with chat mode on, and never in mode 1.
                // Otherwise an end mark is removed.
                if (InputScene.other != inputScene && !autoPunctuation && punctuationMode != 2) {
                    if (punctuationMode != 1 && (isClockApp
                            || (isChatApp || isSpecialInput) && RuntimeConfig.isChatModeEnabled())
                            && !TextUtils.isEmpty(processedText)) {
                        // If "!" is a chat end mark, "done!" gives removeIndex 4 and becomes
                        // "done"; a last character not in the list keeps the full length, so
                        // nothing is cut.
                        String lastChar = processedText.substring(processedText.length() - 1);
                        int removeIndex = processedText.length();
                        if (AiTalkUtils.isChatEndPunctuation(lastChar)) {
                            removeIndex--;
                        }
                        if (removeIndex != -1) {
                            processedText = processedText.substring(0, removeIndex);
                        }
                    }
                } else if (!TextUtils.isEmpty(processedText)) {
                    String lastChar = processedText.substring(processedText.length() - 1);
                    int removeIndex = processedText.length();
                    if (AiTalkUtils.isEndPunctuation(lastChar)) {
                        removeIndex--;
                    }
                    if (removeIndex != -1) {
                        processedText = processedText.substring(0, removeIndex);
                    }
                }
            }

            // Status 2 deletes punctuation and status 3 turns it into spaces, keeping a period
            // after a digit: "3.5,ok" with status 3 gives "3.5 ok".
            if (punctuationStatus == 2) {
                if (!TextUtils.isEmpty(processedText)) {
                    processedText = AiTalkUtils.replacePunctuation(processedText, "");
                }
            } else if (punctuationStatus == 3 && !TextUtils.isEmpty(processedText)) {
                processedText = AiTalkUtils.replacePunctuation(processedText, " ");
            }

            AiTalkUtils.isPunctuation(cursorText);

            // With animation on, the separator is committed at once and kept in pendingText for a
            // following command; without animation it is prefixed to the text, but only when that
            // text is over 4 characters, so 5 characters get it and 4 do not. Neither path runs
            // for status 2 or after a punctuation character.
            if (textAnimator.enabled && noEndPunctuation && punctuationStatus != 2) {
                if ((autoPunctuation || isChatApp || isSpecialInput)
                        && !AiTalkUtils.isPunctuation(cursorText)) {
                    // noEndPunctuation implies cursorText is non-empty, which
                    // getPunctuationSeparator needs for its last-character read; status 3 gives a
                    // space, language 2 gives ". " or a space after a digit, and other cases give
                    // a Chinese comma.
                    String punctuation = AiTalkUtils.getPunctuationSeparator(recognitionMode,
                            SpeechSettings.getInt("speech_language_key", 0),
                            cursorText, punctuationStatus);
                    isInserting = true;
                    inputContext.commitTextWithFlags(100663296, punctuation, 0);
                    isInserting = false;
                    pendingText = punctuation;
                }
            } else if (noEndPunctuation && punctuationStatus != 2
                    && (autoPunctuation || isChatApp || isSpecialInput)
                    && processedText.length() > 4 && !AiTalkUtils.isPunctuation(cursorText)) {
                String punctuation = AiTalkUtils.getPunctuationSeparator(recognitionMode,
                        SpeechSettings.getInt("speech_language_key", 0),
                        cursorText, punctuationStatus);
                processedText = punctuation + processedText;
            }
        } else {
            processedText = text;
        }

        // Conversion runs after all punctuation edits, and also receives empty or null text, which
        // toTraditionalChinese returns unchanged.
        text = AiTalkUtils.toTraditionalChinese(imeHost, processedText);

        if (textAnimator.enabled) {
            if (finished) {
                // On a final result the animator is finished before the new text is queued.
                textAnimator.finish();
            }

            if (!TextUtils.isEmpty(text)) {
                if (!TextUtils.isEmpty(text)) {
                    textAnimator.incomingText = text;

                    textAnimator.syncText();

                    if (textAnimator.handler == null) {
                        // The handler is created lazily and reused; an earlier pending message 1
                        // is removed so only one is scheduled.
                        textAnimator.handler = textAnimator.new AnimationHandler(textAnimator);
                    } else {
                        textAnimator.handler.removeMessages(1);
                    }

                    // Spread the remaining characters over 400 ms, at most 150 ms apart
                    int remaining = textAnimator.shownText.length()
                            + (!TextUtils.isEmpty(textAnimator.incomingText) ? textAnimator.incomingText.length() : 0)
                            - (textAnimator.cursorIndex == 0 ? 0 : textAnimator.cursorIndex - 1);
                    // Example: 10 shown plus 6 incoming with cursorIndex 0 gives 16, and 400 / 16
                    // = 25 ms; 2 remaining gives 200, capped to 150; 0 or less gives 0 and nothing
                    // is scheduled.
                    if (remaining > 0) {
                        textAnimator.interval = 400L / remaining;
                        textAnimator.interval = textAnimator.interval > 150L ? 150L : textAnimator.interval;
                    } else {
                        textAnimator.interval = 0L;
                    }

                    if (textAnimator.interval > 0L) {
                        textAnimator.handler.sendEmptyMessageDelayed(1, textAnimator.interval);
                    }
                }

                // With highlighted output, a final result is finished again after the text was
                // queued.
                if (outputHighlight && finished) {
                    textAnimator.finish();
                }
            }
        } else {
            // Up to 9999 characters before the cursor decide whether the editor is empty; only
            // then is the text trimmed, so spacing is kept when appending to existing text.
            cursorText = imeHost.getTextBeforeCursor(9999);
            if (TextUtils.isEmpty(cursorText) && !TextUtils.isEmpty(text)) {
                text = text.trim();
            }
            if (text != null) {
                imeHost.commitText(text);
            }
        }
    }

    @Override
    protected final boolean applyHighlight(SpeechText textBuffer, SpeechText.Edit highlight) {
        // Builds a spannable copy of the buffer text for the edit type, colors the affected range
        // and shows it through the host; only types 1 to 3 with both arguments non-null return
        // true.
        boolean result = false;

        if (textBuffer != null && highlight != null) {
            SpannableStringBuilder spannable = null;
            boolean shouldCommit = false;

            switch (highlight.type) {
                case 1:
                    spannable = new SpannableStringBuilder(textBuffer.text);
                    // Type 1 inserts the converted text at start and colors exactly the inserted
                    // range.
                    int start = highlight.start;
                    highlight.text = AiTalkUtils.toTraditionalChinese(imeHost, highlight.text);
                    spannable.insert(start, highlight.text);
                    spannable.setSpan(new ForegroundColorSpan(highlightColor),
                            start, start + highlight.text.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;

                case 2:
                    spannable = new SpannableStringBuilder(textBuffer.text);
                    highlight.text = AiTalkUtils.toTraditionalChinese(imeHost, highlight.text);
                    int replaceStart = highlight.start;
                    // Type 2 replaces start to end and colors the new text's own length: start 2,
                    // end 4 and a 3-character replacement give a span from 2 to 5.
                    spannable.replace(replaceStart, replaceStart + (highlight.end - highlight.start), highlight.text);
                    spannable.setSpan(new ForegroundColorSpan(highlightColor),
                            replaceStart, replaceStart + highlight.text.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;

                case 3:
                    spannable = new SpannableStringBuilder(textBuffer.text);
                    // Type 3 colors an existing range without changing text and is the only type
                    // that asks for a commit.
                    spannable.setSpan(new ForegroundColorSpan(highlightColor),
                            highlight.start, highlight.end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    shouldCommit = true;
                    break;
            }

            if (spannable != null) {
                if (imeHost != null) {
                    if (textAnimator.enabled) {
                        textAnimator.clear();
                        imeHost.finishComposing();
                    }

                    int endPosition = imeHost.getCursorPosition();
                    imeHost.moveCursor(endPosition - textAnimator.displayedLength, 0);
                    imeHost.showHighlightedText(spannable, textBuffer.text.length(), shouldCommit);
                }

                // The state is set to 1 even when the host is null and nothing is shown.
                textBuffer.state = 1;
                result = true;
            }
        }

        return result;
    }

    @Override
    protected final boolean tryCommandRecognition() {
        StringBuilder textBuilder = new StringBuilder();

        // Command text is the shown text plus the text still queued in the animator, with null
        // parts counting as empty.
        textBuilder.append(textAnimator.shownText == null ? "" : textAnimator.shownText.toString());

        textBuilder.append(textAnimator.incomingText == null ? "" : textAnimator.incomingText);
        String text = textBuilder.toString();

        boolean result = false;

        if (!TextUtils.isEmpty(text) && text.length() > 0) {
            String lastChar = text.substring(text.length() - 1);
            // One trailing end mark, as defined by userConfig, is cut before matching.
            if (userConfig.isEndMark(lastChar)) {
                text = text.substring(0, text.length() - 1);
            }

            if (SpeechSettings.getBoolean("setting_traditional_chinese", false)) {
                // With the traditional setting on, text passes through toSimplified before
                // matching, as processRecognitionText converted it with toTraditionalChinese.
                text = imeHost.toSimplified(text);
            }

            if (ruleSet != null && ruleSet.isCommand(text)) {
                Bundle bundle = ruleSet.parseCommand(text);
                if (bundle != null) {
                    // The executor is created on the first command and reused afterwards.
                    if (commandHandler == null) {
                        commandHandler = new VoiceCommandExecutor(
                                imeHost, textAnimator, userConfig);
                    }

                    // The separator committed in this utterance is handed over once and then
                    // cleared, so a later command does not reuse it.
                    commandHandler.separator = pendingText;
                    pendingText = null;

                    result = commandHandler.execute(bundle);
                } else {
                    result = false;
                }
            }
        }

        return result;
    }

    @Override
    public final void onVolumeChanged(int volume) {
        if (panelController != null) {
            panelController.onVolumeChanged(volume);
        }
    }

    @Override
    public final void finishRecognition() {
        super.finishRecognition();
    }

    @Override
    public final void onStopped(boolean byUser) {
        // After a final result, onFinalResult has already dismissed the panel.
        if (panelController != null && !resultReceived) {
            panelController.onStopListening();
        }

        super.onStopped(byUser);
    }

    @Override
    public final void onProgress(int progress) {
        super.onProgress(progress);

        if (panelController != null) {
            panelController.onProgress(progress);
        }

        // Each progress update pushes message 4097 another second out, so it only fires once
        // updates stop for a second.
        handler.removeMessages(4097);
        handler.sendEmptyMessageDelayed(4097, 1000L);
    }

    @Override
    public final void onFinalResult(String result) {
        super.onFinalResult(result);
        // Set before later stop callbacks run, so they skip the panel stop.
        resultReceived = true;

        if (panelController != null) {
            panelController.onDismiss();
        }

        handler.removeMessages(4097);
        handler.sendEmptyMessageDelayed(4097, 1000L);
    }

    /**
     * Cancels recognition when the call state is no longer idle.
     */
    final class CallStateListener extends PhoneStateHelper.CallStateReceiver {

        private CallStateListener() {
        }

        /**
         * The byte argument is ignored; this only calls the private constructor.
         */
        CallStateListener(byte unused) {
            this();
        }

        @Override
        public final void onCallStateChanged(int state) {
            // The latest state is stored in the enclosing controller's callState.
            callState = state;

            // Any state but idle, ringing or off-hook, cancels recognition in progress.
            if (callState != TelephonyManager.CALL_STATE_IDLE) {
                // Ringing and off-hook both reach here and cancel any recognition in progress.
                cancelRecognition();
            }
        }
    }
}
