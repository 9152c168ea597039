/*
 * Answers the speech engine's queries for settings, identity, editor context and cloud command
 * eligibility, reading most values fresh from SpeechSettings and RuntimeConfig on each call. The
 * host is held through a weak reference, so getRecognitionText and getSelectionRange return null
 * once it is gone. The editor fields are filled by SpeechInputController.applyEditorInfo and only
 * echoed back by their getters. The token checker it creates reads the suppressed flag and the
 * shared CommandRules when it is called, so later changes to either also affect checkers already
 * handed out.
 */
package com.iflytek.inputmethod.aitalk;

import android.content.Context;
import android.text.TextUtils;
import android.view.inputmethod.InputConnection;

import com.iflytek.statssdk.Logger;

import java.lang.ref.WeakReference;
import java.util.regex.Pattern;

/**
 * Implementation of the speech engine callback interface.
 * Provides communication between the speech engine and the input method service.
 */
public final class SpeechEngineCallbackImpl implements SpeechEngineCallback {

    /**
     * Weak so this callback does not keep the input method host alive; every use checks get() for
     * null.
     */
    private final WeakReference<ImeHost> inputContextRef;
    /**
     * Taken from the host at construction, so the constructor needs a non-null host, unlike the
     * later weak lookups.
     */
    private final Context appContext;
    private final AiTalkInfo deviceInfo;

    /**
     * These package-private editor fields are written by SpeechInputController.applyEditorInfo for
     * each editor; until then they hold 0 and null.
     */
    int imeOptions;
    /**
     * While true, every token checker from createTokenChecker answers false.
     */
    public boolean suppressed = false;
    String packageName;
    /**
     * Shared with SpeechInputController, which built it; its cloudPatterns and charFilter drive
     * the token checker.
     */
    final CommandRules rules;
    int inputType;

    public SpeechEngineCallbackImpl(ImeHost inputContext, CommandRules rules) {
        inputContextRef = new WeakReference<>(inputContext);
        appContext = inputContext.getContext().getApplicationContext();
        deviceInfo = AiTalkInfo.getInstance(appContext);
        this.rules = rules;
    }

    @Override
    public final int getLanguage() {
        return SpeechSettings.getInt("speech_language_key", 0);
    }

    @Override
    public final boolean isCommandEnabled() {
        return SpeechSettings.getBoolean("speech_command_status", true);
    }

    @Override
    public final String getCloudKey() {
        // Returns the second element of the key pair from AppKeyProvider.
        return AppKeyProvider.getKeys(appContext).second;
    }

    @Override
    public final String getUid() {
        String uid = RuntimeConfig.getTerminalUid();
        // A null or empty terminal uid is replaced by a fixed string, so the engine never receives
        // an empty uid.
        return TextUtils.isEmpty(uid) ? "example_wear_no_uid" : uid;
    }

    @Override
    public final String getDeviceId() {
        return deviceInfo.clientId;
    }

    @Override
    public final int getInputTypeValue() {
        return inputType;
    }

    @Override
    public final int getImeOptionsValue() {
        return imeOptions;
    }

    @Override
    public final String getPackageNameValue() {
        return packageName;
    }

    @Override
    public final String getRecognitionText(final boolean supportLen) {
        String result = null;

        ImeHost inputContext = inputContextRef.get();
        if (inputContext != null) {
            // Get text of the editor
            String text = AiTalkUtils.getCursorText(inputContext);

            // Reading around the cursor is the fallback used only when the composing buffer and
            // the extracted text both give nothing.
            if (TextUtils.isEmpty(text)) {
                InputConnection ic = inputContext.getInputConnection();
                if (ic == null) {
                    text = AiTalkUtils.getCursorText(inputContext);
                } else {
                    // Up to 99999 characters on each side of the cursor are joined, with a null
                    // half counting as empty; for example, "ab" before and null after give "ab".
                    final int MAX_TEXT_LEN = 99999;
                    CharSequence before = ic.getTextBeforeCursor(MAX_TEXT_LEN, 0);
                    CharSequence after = ic.getTextAfterCursor(MAX_TEXT_LEN, 0);
                    text = (before == null ? "" : before.toString()) + (after == null ? "" : after.toString());
                }
            }

            // Empty text becomes a single space when supportLen is set and null otherwise; text
            // over 400 characters is dropped to null, so 400 characters pass and 401 give null.
            if (TextUtils.isEmpty(text)) {
                if (supportLen) {
                    text = " ";
                } else {
                    text = null;
                }
            } else if (text.length() > 400) {
                text = null;
            } else {
                if (DebugLog.isEnabled()) {
                    DebugLog.d("SpeechEngineCallbackImpl", "getText:" + text);
                }
            }

            result = text;
        }

        return result;
    }

    @Override
    public final String getProductName() {
        return "示例示例";
    }

    @Override
    public final int[] getSelectionRange() {
        ImeHost inputContext = inputContextRef.get();

        if (inputContext != null) {
            SessionHost sessionHost = inputContext.getSessionHost();
            if (sessionHost != null) {
                ComposingBuffer buffer = sessionHost.getComposingBuffer();
                if (buffer != null) {
                    return buffer.getSelection();
                }
            }
        }

        return null;
    }

    @Override
    public final int getVadTimeout() {
        SpeechSettings.init();
        float vadTime = SpeechSettings.store.getFloat("vad_check_setting");
        // The stored value is scaled by 1000 and truncated to an int; for example, 2.25 gives
        // 2250.
        return (int) (vadTime * 1000.0f);
    }

    @Override
    public final String getSessionId() {
        return RuntimeConfig.getSessionId();
    }

    @Override
    public final void setSessionId(String sessionId) {
        RuntimeConfig.setSessionId(sessionId);
    }

    @Override
    public final void reportError(Throwable error) {
        ErrorReporter.report(error);
    }

    @Override
    public final CommandTokenChecker createTokenChecker() {
        return new CommandTokenChecker() {
            @Override
            public final boolean canRecognizeByCloud(String value) {
                boolean result = true;

                // Cloud token recognition is refused when suppressed, when the token setting is
                // off (its default), or when the language setting is not 0.
                if (suppressed || !SpeechSettings.getBoolean("setting_aitalk_token", false)) {
                    result = false;
                } else if (SpeechSettings.getInt("speech_language_key", 0) != 0) {
                    result = false;
                } else {
                    boolean canRecognize = false;

                    // Patterns are tried in order with Pattern.matches, which requires the whole
                    // value to match; the first matching pattern decides and later ones are never
                    // tried. A null pattern list or an empty value gives false.
                    if (rules.cloudPatterns != null && !TextUtils.isEmpty(value)) {
                        for (String pattern : rules.cloudPatterns) {
                            if (Pattern.matches(pattern, value)) {
                                // Check for special deletion patterns
                                final String DELETION_PATTERN = "^(删除|删掉).{1,10}(。)?$";
                                // The deletion rule is recognized by string equality with this
                                // expression, so the exceptions below apply only when the rule
                                // text is exactly this.
                                boolean isDeletionRequest = DELETION_PATTERN.equals(pattern);

                                // Short request containing "删除的删"
                                if (isDeletionRequest
                                        && value.length() <= 5
                                        && value.contains("删除的删")) {
                                    break;
                                }

                                // "删除" alone, or "删除" followed by a character known to the rules
                                if (isDeletionRequest
                                        && ("删除".equals(value)
                                        || value.length() == 3 && value.contains("删除")
                                        && rules.charFilter != null
                                        && rules.charFilter.contains(value.substring(2, 3)))) {
                                    // Both exceptions break with canRecognize still false, so such
                                    // a value is refused even though the pattern matched; for
                                    // example, a three-character value containing the deletion
                                    // word plus one character listed in charFilter.
                                    break;
                                }

                                if (DebugLog.isEnabled()) {
                                    DebugLog.d(CommandRules.TAG, "canRecongizeByCloudAIUI " + pattern);
                                }
                                canRecognize = true;
                                break;
                            }
                        }
                    }

                    result = canRecognize;
                }

                return result;
            }
        };
    }

    @Override
    public final void reportMonitorLog(MonitorLogData monitorData) {
        if (monitorData != null) {
            // Null monitor data is skipped; otherwise its log string is sent as a monitorlog
            // event.
            Logger.onEvent("monitorlog", "monitorlog_speech", "mvoice", monitorData.toLogString());
        }
    }
}
