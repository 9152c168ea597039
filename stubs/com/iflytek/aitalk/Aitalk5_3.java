package com.iflytek.aitalk;

import android.content.Context;

import com.iflytek.inputmethod.aitalk.AitalkCallback;
import com.iflytek.inputmethod.aitalk.AitalkTypes;
import com.iflytek.msc.PocketSphinx;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the maker's native offline recognizer (version 5.3): the members the app calls, over
 * one engine shared by every version. A grammar is a list of phrases (one a line, or split by
 * "|"); lexicon items and hot words add phrases. start opens an utterance and returns 1: the
 * recognition runs on the stand-in's own thread, so the caller is not held. endData decodes the
 * appended 16 kHz mono PCM with PocketSphinx, listening for the grammar's phrases (without a
 * grammar, for those of the system property speech.standin.phrases, which stand for the built-in
 * dictation network) and the hot words; with neither grammar nor phrases it decodes with the general
 * English model, which hears hot words as any other words. Phrases that are not plain English words
 * are left out, as the English model cannot hear them. It reports the text through the callback (detail: its words between "<s>" and "</s>", count:
 * how many), or error 20005 when nothing is heard, 20010 when the decoder cannot run. stop drops
 * the open utterance and any result still to come.
 */
public class Aitalk5_3 {
    private static boolean created;
    private static boolean networkLoaded;
    private static final List<String> grammar = new ArrayList<>();
    private static final List<String> hotWords = new ArrayList<>();
    private static AitalkCallback callback;
    private static ByteArrayOutputStream utterance;
    private static int utteranceId;

    protected Aitalk5_3() {
    }

    /**
     * A new engine, with no grammar, hot words or utterance of an earlier one. The audio is always
     * taken as 16 kHz; the frequency argument is not used.
     */
    public static synchronized int creatAitalk(Context context, AitalkTypes.Language language, String resPath, int engineFrequencyKHZ) {
        destory();
        created = true;
        return 0;
    }

    public static synchronized int loadNetwork(String name) {
        networkLoaded = created;
        return created ? 0 : 20001;
    }

    public static synchronized void unloadNetwork(String name) {
        networkLoaded = false;
    }

    public static synchronized int addLexiconItem(String sender, String[] dependencies, String[] unitNames, int languageID) {
        List<String> items = phrases(unitNames);
        grammar.addAll(items);
        return items.size();
    }

    public static synchronized int updateGrammar(String grammarName) {
        return networkLoaded ? 0 : 20001;
    }

    public static synchronized int buildGrammar(byte[] grammarText, int length) {
        List<String> items = phrases(new String(grammarText, 0, length, StandardCharsets.UTF_8).split("[|\n]"));
        if (items.isEmpty()) {
            return 20004;
        }
        grammar.clear();
        grammar.addAll(items);
        return 0;
    }

    public static synchronized int start(String mode, AitalkCallback listener) {
        if (!networkLoaded) {
            listener.onError(20001);
            return 20001;
        }
        callback = listener;
        utterance = new ByteArrayOutputStream();
        utteranceId++;
        return 1;
    }

    public static synchronized void stop() {
        utterance = null;
        utteranceId++;
    }

    public static synchronized int appendData(byte[] pcm, int length) {
        if (utterance == null) {
            return 20003;
        }
        utterance.write(pcm, 0, length);
        return 0;
    }

    public static synchronized int endData() {
        if (utterance == null) {
            return 20003;
        }
        final byte[] pcm = utterance.toByteArray();
        final int id = utteranceId;
        final AitalkCallback listener = callback;
        final List<String> phrases = new ArrayList<>(grammar);
        if (grammar.isEmpty() && PocketSphinx.settingPhrases() != null) {
            phrases.addAll(PocketSphinx.settingPhrases());
        }
        if (!phrases.isEmpty()) {
            phrases.addAll(hotWords);
        }
        utterance = null;
        new Thread(() -> decode(id, listener, pcm, phrases), "aitalk-standin").start();
        return 0;
    }

    private static void decode(int id, AitalkCallback listener, byte[] pcm, List<String> phrases) {
        String text = "";
        int error = 20005;
        try {
            if (PocketSphinx.hasSpeech(pcm, pcm.length)) {
                text = PocketSphinx.decode(pcm, pcm.length, phrases);
            }
        } catch (IOException e) {
            error = 20010;
        }
        synchronized (Aitalk5_3.class) {
            if (id != utteranceId) {
                return;
            }
        }
        if (text.isEmpty()) {
            listener.onError(error);
        } else {
            listener.onResult(0, text, "<s> " + text + " </s>", text.split(" ").length);
        }
    }

    public static synchronized void destory() {
        created = false;
        networkLoaded = false;
        grammar.clear();
        hotWords.clear();
        stop();
    }

    /**
     * The mode is accepted; the stand-in has one way of recognising.
     */
    public static int setRecoMode(int mode) {
        return 0;
    }

    /**
     * The stand-in needs no service thread.
     */
    public static void startAsrService() {
    }

    public static void stopAsrService() {
    }

    /**
     * Hot words replace the previous ones; they stay until the engine is destroyed.
     */
    public static synchronized int addLexiconItem(String session, String[] words) {
        hotWords.clear();
        hotWords.addAll(phrases(words));
        return hotWords.size();
    }

    public static void setAitalkParam(int property, int value) {
    }

    public static int getAitalkSubVer() {
        return 3;
    }

    private static List<String> phrases(String[] items) {
        List<String> result = new ArrayList<>();
        for (String item : items == null ? new String[0] : items) {
            String phrase = item.trim().toLowerCase(Locale.US);
            if (phrase.matches("[a-z' ]+")) {
                result.add(phrase);
            }
        }
        return result;
    }
}
