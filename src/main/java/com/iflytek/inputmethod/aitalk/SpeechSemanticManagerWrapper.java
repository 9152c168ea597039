package com.iflytek.inputmethod.aitalk;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Pair;

import com.iflytek.inputmethod.service.speech.msc.impl.MscRecognizer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The online recognizer's semantic layer. With a command list (cmd, phrases split by "|"), text in
 * the editor and a user, a sentence that may be a command is followed (commitState 3) until it
 * is one (2: the command is reported in place of the words) or is not (1: words pass through).
 */
public final class SpeechSemanticManagerWrapper {
    public InputScene mscType = InputScene.sms;
    public boolean wpgsEnabled;
    public boolean enabled;
    public boolean assistMode;
    public int language;
    public int commitState;
    public int cursorStart = -1;
    public int cursorEnd = -1;
    public String cmd;
    public String userText;
    public String uid;
    public String authId;
    public String pendingText = "";
    public String commitCmd;
    public final StringBuilder sentenceBuffer = new StringBuilder();
    public long beginTime;
    public final MscRecognizer recognizer;
    public final List<String> history = new ArrayList<>();
    public SemanticProcessor defaultProcessor;
    public SemanticProcessor processor;
    public final Resources resources;
    public final Context context;

    public SpeechSemanticManagerWrapper(Context context, MscRecognizer recognizer) {
        this.context = context;
        this.resources = context.getResources();
        this.recognizer = recognizer;
    }

    public void reset() {
        commitState = 0;
        commitCmd = null;
        pendingText = "";
        sentenceBuffer.setLength(0);
        history.clear();
    }

    /**
     * The first result of a session: a possible command is followed from now on, anything else
     * passes through for the rest of the session.
     */
    public void processResult(RecognizeResult result, int status) {
        if (processor.mayBeCommand(userText, cursorStart, cursorEnd, result.text, cmd)) {
            commitState = 3;
            appendSentence(result);
        } else {
            commitState = 1;
        }
        recognizer.notifyResult(result, status);
    }

    /**
     * The sentence before this result moves into sentenceBuffer; this result's text is the
     * sentence now.
     */
    public void appendSentence(RecognizeResult result) {
        history.add(result.text);
        sentenceBuffer.setLength(0);
        sentenceBuffer.append(pendingText);
        pendingText = result.text == null ? "" : result.text;
    }

    public String getSentence() {
        return pendingText;
    }

    public void commitResult(RecognizeResult result, int status) {
        sendCommitted(result, status);
    }

    /**
     * Once a command is accepted, each result reports it.
     */
    public void sendCommitted(RecognizeResult result, int status) {
        if (commitCmd != null) {
            result.text = commitCmd;
        }
        recognizer.notifyResult(result, status);
    }

    public void appendAssist(AssistResult result) {
        history.add(TextUtils.join("", result.items));
        pendingText = history.get(history.size() - 1);
    }

    /**
     * 2 with the phrase when the sentence (punctuation, spaces and case aside) is one of cmd's
     * phrases; 0 while it is the start of one and may still grow (not over, within 3 s); 1
     * otherwise.
     */
    public static Pair<Integer, String> matchCommit(String lastSentence, String sentence, String cmd, Object detail,
                                                    boolean timeUp, boolean isOver) {
        String said = normalize(sentence);
        if (!said.isEmpty() && cmd != null) {
            boolean prefix = false;
            for (String phrase : cmd.split("\\|")) {
                String command = normalize(phrase);
                if (command.equals(said)) {
                    return Pair.create(2, phrase.trim());
                }
                prefix |= command.startsWith(said);
            }
            if (prefix && !timeUp && !isOver) {
                return Pair.create(0, null);
            }
        }
        return Pair.create(1, null);
    }

    private static String normalize(String text) {
        return text == null ? "" : text.replaceAll("[\\p{P}\\s]", "").toLowerCase(Locale.ROOT);
    }
}
