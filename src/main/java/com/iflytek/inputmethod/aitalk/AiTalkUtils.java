package com.iflytek.inputmethod.aitalk;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility class for AI Talk operations.
 * Provides text processing, network, and context analysis functions.
 */
public final class AiTalkUtils {

    /**
     * Shared scratch buffer that replacePunctuation clears and refills on every call, so callers
     * must keep that method on one thread.
     */
    private static StringBuilder builder = null;

    /**
     * Extracts the first word from a recognition result.
     * Removes sentence boundary markers before extraction.
     *
     * @param segments list of recognition segments
     * @return first word of the first segment that still has one, or null
     */
    public static String getFirstWord(ArrayList<RecognitionSegment> segments) {
        if (segments != null && !segments.isEmpty()) {
            for (RecognitionSegment segment : segments) {
                if (segment == null) {
                    continue;
                }

                // Remove sentence boundary markers
                List<RecognitionWord> items = segment.words;
                if (items != null) {
                    // Walks backwards so that removing an item does not shift the indices still to
                    // be visited. This edits the caller's word lists in place. Every word needs a
                    // non-null candidates array with at least one entry.
                    for (int i = items.size() - 1; i >= 0; i--) {
                        final String word = items.get(i).candidates[0];
                        // Drops words that are exactly "<s>" or end with "</s>". Any other word is
                        // kept, even if it contains the marker elsewhere.
                        if (word != null && (word.equals("<s>") || word.endsWith("</s>"))) {
                            items.remove(i);
                        }
                    }

                    // A segment left empty after marker removal is skipped, and the next segment
                    // is tried. A null or empty list, or no surviving word, gives null.
                    if (items.size() > 0) {
                        final String[] words = items.get(0).candidates;
                        if (words != null && words.length > 0) {
                            return words[0];
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Gets the text of the current editor.
     * Retrieves text from the composing buffer or extracts it from the editor.
     *
     * @param inputContext the IME host context
     * @return editor text, or null
     */
    public static String getCursorText(ImeHost inputContext) {
        // Composing text wins when it is non-empty. Otherwise the result is the extracted editor
        // text, which is null when no connection or text is available.
        String cursorText = inputContext == null ? null : "";
        SessionHost sessionHost;
        ComposingBuffer composingBuffer;
        InputConnection connection;

        if (inputContext != null) {
            sessionHost = inputContext.getSessionHost();
            if (sessionHost != null) {
                composingBuffer = sessionHost.getComposingBuffer();
                if (composingBuffer != null) {
                    cursorText = composingBuffer.getText();
                }
            }

            if (TextUtils.isEmpty(cursorText)) {
                // Get text from input connection
                if (inputContext != null) {
                    connection = inputContext.getInputConnection();
                } else {
                    connection = null;
                }

                ExtractedText extractedText = null;
                if (connection != null) {
                    // Flags 0 asks for a one-time snapshot with no ongoing extracted-text updates.
                    extractedText = connection.getExtractedText(new ExtractedTextRequest(), 0);
                }

                String extractedString = null;
                if (extractedText != null && extractedText.text != null) {
                    extractedString = extractedText.text.toString();
                }

                // Log discrepancy if both exist
                if (cursorText != null && !cursorText.equals(extractedString)) {
                    if (DebugLog.isEnabled()) {
                        DebugLog.d("SpeechUtils", "CursorTest extText:" + cursorText + "&extText2:" + extractedString);
                    }
                }

                if (TextUtils.isEmpty(cursorText)) {
                    cursorText = extractedString;
                }
            }
        }

        return cursorText;
    }

    /**
     * Converts text to traditional Chinese if enabled in settings.
     *
     * @param inputContext the IME host context
     * @param text input text
     * @return traditional Chinese text if setting enabled, otherwise original text
     */
    public static String toTraditionalChinese(ImeHost inputContext, String text) {
        if (inputContext != null && !TextUtils.isEmpty(text)) {
            if (SpeechSettings.getBoolean("setting_traditional_chinese", false)) {
                int textLength = text.length();
                // The text is converted in slices of at most 55 chars and the results are joined.
                // Example: 120 chars become 0–55, 55–110 and a 10-char tail 110–120. The text
                // comes back unchanged when the host is null, the text is empty, or the setting is
                // off.
                final int chunkSize = 55;

                if (textLength <= chunkSize) {
                    text = inputContext.toTraditional(text);
                } else {
                    StringBuilder result = new StringBuilder(textLength);
                    int chunkCount = textLength / chunkSize;

                    // Process complete chunks
                    for (int i = 0; i < chunkCount; i++) {
                        String chunk = text.substring(i * chunkSize, i * chunkSize + chunkSize);
                        result.append(inputContext.toTraditional(chunk));
                    }

                    // Process remaining text
                    int remainingLength = textLength - chunkCount * chunkSize;
                    if (remainingLength > 0) {
                        String remainingChunk = text.substring(
                                textLength - remainingLength,
                                textLength);
                        result.append(inputContext.toTraditional(remainingChunk));
                    }

                    text = result.toString();
                }
            }
            return text;
        }
        return text;
    }

    /**
     * Checks if the offline recognizer is to be used on the current network.
     *
     * @param context application context
     * @return true if the offline recognizer is to be used
     */
    public static boolean useOfflineRecognizer(Context context) {
        return useOfflineRecognizer(NetworkUtils.isGoodNetwork(context));
    }

    /**
     * Checks if the offline recognizer is to be used, by the offline mode setting.
     *
     * @param goodNetwork whether the network is good enough for online recognition
     * @return true if the offline recognizer is to be used
     */
    public static boolean useOfflineRecognizer(boolean goodNetwork) {
        // Mode 0 never goes offline and mode 1 always does. Any other stored value means automatic:
        // offline only when the network is poor or absent.
        int netMode = SpeechSettings.getInt("aitalk_net_mode_key", 0);

        switch (netMode) {
            case 0:
                return false;

            case 1:
                return true;

            default:
                // Automatic mode
                return !goodNetwork;
        }
    }

    /**
     * Gets the effective network mode based on the net mode setting.
     *
     * @param goodNetwork flag used by the automatic mode
     * @param baseNetMode base network mode from configuration
     * @return effective network mode
     */
    public static int getNetMode(boolean goodNetwork, int baseNetMode) {
        int effectiveMode = 0;

        // The stored mode is read only when baseNetMode is 0; any other base gives 0. In automatic
        // mode, a good network gives 2 and a poor or absent one gives 1.
        if (baseNetMode == 0) {
            int netMode = SpeechSettings.getInt("aitalk_net_mode_key", 0);

            switch (netMode) {
                case 0:
                    effectiveMode = 0;
                    break;

                case 1:
                    effectiveMode = 1;
                    break;

                default:
                    // Automatic mode
                    effectiveMode = goodNetwork ? 2 : 1;
                    break;
            }
        }

        return effectiveMode;
    }

    /**
     * Checks if the device is currently in a phone call.
     *
     * @param context application context
     * @return true if device is in a call (ringing or off-hook)
     */
    public static boolean isInCall(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // With no telephony service, the device never reports a call.
        if (telephonyManager == null) {
            return false;
        }

        int callState = telephonyManager.getCallState();
        return callState == TelephonyManager.CALL_STATE_RINGING
                || callState == TelephonyManager.CALL_STATE_OFFHOOK;
    }

    /**
     * Checks if the character sequence contains or is a punctuation mark.
     * Supports various punctuation marks including Chinese and Western marks.
     *
     * @param value character sequence to check
     * @return true if the sequence is a punctuation mark
     */
    public static boolean isPunctuation(CharSequence value) {
        if (value != null) {
            // find() matches anywhere, so a longer string containing one listed mark, tab or
            // newline counts, e.g. "ab,c" is true. The equality checks below only match the whole
            // value.
            Pattern pattern = Pattern.compile("[\uff0c,\u3002\\.\uff1f\\?\\!\\\\:'" +
                            new String(new char[]{'\t'}) +
                            new String(new char[]{'"'}) + "\uff1a@#_\\(\\)" +
                            new String(new char[]{'\n'}) + "\\-]");

            Matcher matcher = pattern.matcher(value);

            if (matcher.find()) {
                return true;
            } else if (value.equals(" ")
                    || value.equals("\u3001")
                    || value.equals("\u2026")
                    || value.equals("\u201c")
                    || value.equals("\u201d")
                    || value.equals("\uff01")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Checks if the text is one of the sentence-final marks (SpeechConstants.END_PUNCTUATIONS).
     *
     * @param value text to check
     * @return true if the text is one of the marks
     */
    public static boolean isEndPunctuation(String value) {
        boolean found = false;

        for (String item : SpeechConstants.END_PUNCTUATIONS) {
            // value must be non-null. Matching is exact against the whole string.
            if (value.equals(item)) {
                found = true;
                break;
            }
        }

        return found;
    }

    /**
     * Checks if the text is one of the marks dropped at the end in chat
     * (SpeechConstants.CHAT_END_PUNCTUATIONS).
     *
     * @param value text to check
     * @return true if the text is one of the marks
     */
    public static boolean isChatEndPunctuation(String value) {
        for (String item : SpeechConstants.CHAT_END_PUNCTUATIONS) {
            if (value.equals(item)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Replaces punctuation marks with the specified replacement.
     * A period is kept when it follows a digit.
     *
     * @param text input text
     * @param replacement replacement string
     * @return text with punctuation replaced
     */
    public static String replacePunctuation(String text, String replacement) {
        if (!TextUtils.isEmpty(text)) {
            if (builder == null) {
                builder = new StringBuilder();
            } else {
                builder.delete(0, builder.length());
            }

            char[] chars = text.toCharArray();
            char lastChar = 0;

            for (char c : chars) {
                switch (c) {
                    // Chinese punctuation - always replace
                    case '\uff0c': // Chinese comma
                    case '\u3002': // Chinese period
                    case '\uff1f': // Chinese question mark
                    case '\uff01': // Chinese exclamation
                    case ',':     // Ascii comma
                    case '?':     // Ascii question mark
                    case '!':     // Ascii exclamation
                        builder.append(replacement);
                        break;

                    // Period - keep if after number
                    case '.': // Ascii period
                        // lastChar starts at 0 and holds the previous input char, not the appended
                        // output. So a leading '.' is replaced, and a '.' after a digit survives.
                        // Example with replacement " ": "a.b,3.1" becomes "a b 3.1", and "1.."
                        // becomes "1. ".
                        if (lastChar < '0' || lastChar > '9') {
                            builder.append(replacement);
                        } else {
                            builder.append(c);
                        }
                        break;

                    // Other characters - append as-is
                    default:
                        builder.append(c);
                        break;
                }

                lastChar = c;
            }

            text = builder.toString();
        }

        return text;
    }

    /**
     * Gets the separator put between the text before the cursor and new recognized text.
     *
     * @param recognitionMode recognition mode
     * @param language speech language setting
     * @param previousText text before cursor
     * @param punctuationStatus punctuation status setting
     * @return separator string
     */
    public static String getPunctuationSeparator(int recognitionMode, int language,
                                                 CharSequence previousText, int punctuationStatus) {
        String separator = "\uff0c"; // Default: Chinese comma

        // Status 3 always yields a space, whatever the mode or language.
        if (punctuationStatus == 3) {
            // Punctuation is replaced by spaces: use a space
            separator = " ";
        } else {
            // Check recognition mode
            if (recognitionMode != 1 && recognitionMode != 2) {
                switch (language) {
                    case 2:
                        // Period, or a space after a digit
                        separator = ". ";
                        if (previousText != null) {
                            // A non-null previousText must be non-empty, or charAt(-1) throws. A
                            // space after a digit keeps ". " from looking like a decimal point.
                            char lastChar = previousText.charAt(previousText.length() - 1);
                            if (Character.isDigit(lastChar)) {
                                separator = " ";
                            }
                        }
                        break;

                    default:
                        // Chinese comma default
                        separator = "\uff0c";
                        break;
                }
            }
        }

        return separator;
    }

    /**
     * Checks if microphone is available and accessible.
     *
     * @return true if microphone is available
     */
    public static boolean isMicAvailable() {
        boolean available = true;
        int sampleRate = 44100;
        int channelConfig = AudioFormat.CHANNEL_IN_MONO;
        int audioFormat = AudioFormat.ENCODING_DEFAULT;
        int bufferSize = 44100;

        AudioRecord audioRecord = new AudioRecord(
                MediaRecorder.AudioSource.MIC,
                sampleRate,
                channelConfig,
                audioFormat,
                bufferSize);

        // release() in finally frees the native recorder even when startRecording throws, for
        // example on a recorder that failed to initialise. That exception still reaches the
        // caller.
        try {
            // Check that the recorder is idle
            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED) {
                available = false;
            }

            // Try to start recording
            audioRecord.startRecording();
            // If another client holds the microphone, the recorder does not reach RECORDING, and
            // the method reports false.
            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                audioRecord.stop();
                available = false;
            }
            audioRecord.stop();
        } finally {
            audioRecord.release();
        }

        return available;
    }

    /**
     * Determines the input scene type from editor info.
     *
     * @param editorInfo editor information
     * @return input scene type
     */
    public static InputScene getInputScene(EditorInfo editorInfo) {
        InputScene scene = InputScene.other;

        if (editorInfo != null) {
            String privateImeOptions = editorInfo.privateImeOptions;
            // The "gray" private option overrides the input type entirely.
            if ("gray".equals(privateImeOptions)) {
                scene = InputScene.graydouble;
            } else {
                int inputTypeMasked = editorInfo.inputType & InputType.TYPE_MASK_CLASS;

                switch (inputTypeMasked) {
                    case InputType.TYPE_CLASS_TEXT:
                        // Check text variations
                        int variation = editorInfo.inputType & InputType.TYPE_MASK_VARIATION;

                        if (variation == InputType.TYPE_TEXT_VARIATION_NORMAL
                                || variation == InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE
                                || variation == InputType.TYPE_TEXT_VARIATION_LONG_MESSAGE
                                || variation == InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT) {

                            // Decide by the IME action
                            int imeOptions = editorInfo.imeOptions;
                            // The no-enter-action flag is kept in the mask. A field with that flag
                            // set never equals SEARCH or GO, so it falls to sms.
                            int option = imeOptions
                                    & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION);

                            if (option == EditorInfo.IME_ACTION_SEARCH
                                    || option == EditorInfo.IME_ACTION_GO) {
                                scene = InputScene.keyword;
                            } else {
                                scene = InputScene.sms;
                            }
                        } else if (variation == InputType.TYPE_TEXT_VARIATION_URI) {
                            scene = InputScene.keyword;
                        } else if (variation == InputType.TYPE_TEXT_VARIATION_PERSON_NAME
                                || variation == InputType.TYPE_TEXT_VARIATION_PHONETIC) {
                            scene = InputScene.contact;
                        } else if (variation == InputType.TYPE_TEXT_VARIATION_FILTER) {
                            scene = InputScene.sms;
                        } else {
                            scene = InputScene.other;
                        }
                        break;

                    case InputType.TYPE_CLASS_PHONE:
                        scene = InputScene.contact;
                        break;

                    default:
                        scene = InputScene.other;
                        break;
                }
            }
        }

        return scene;
    }
}
