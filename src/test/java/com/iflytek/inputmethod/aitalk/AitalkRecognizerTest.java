/*
 * Drives the offline recognizer through the binder that AitalkService returns, as a client would:
 * initEngine, startTalk with a grammar file, audio in chunks, then endData. Each listener callback
 * becomes one line in a blocking queue, so the test thread waits for the asynchronous callbacks in
 * order and compares them as plain strings.
 */
package com.iflytek.inputmethod.aitalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The offline recognizer through the binder its Service hands out (in-process), on committed audio.
 */
@RunWith(RobolectricTestRunner.class)
public class AitalkRecognizerTest {
    /**
     * The queue is shared by all three callbacks; next() takes from it with a 60-second limit and
     * returns null on a timeout, which then fails the assertEquals that expected a line.
     */
    private final BlockingQueue<String> heard = new LinkedBlockingQueue<>();
    private final IRecognizerListener listener = new IRecognizerListener.Stub() {
        @Override
        public void onInit(int errorCode) {
            heard.add("init " + errorCode);
        }

        @Override
        public void onResult(String text, String detail, int count) {
            heard.add("result " + text + " / " + detail + " / " + count);
        }

        @Override
        public void onError(int errorCode) {
            heard.add("error " + errorCode);
        }
    };

    /**
     * Builds and binds a new service, waits for init code 0, then starts a session with the
     * grammar written one phrase per line to a temporary file; a false return from startTalk fails
     * here.
     */
    private IAitalkRecognizer start(String grammar) throws Exception {
        IAitalkRecognizer recognizer = IAitalkRecognizer.Stub.asInterface(
                Robolectric.buildService(AitalkService.class).create().get().onBind(new Intent()));
        recognizer.initEngine(listener);
        assertEquals("init 0", next());
        File file = File.createTempFile("grammar", ".txt");
        Files.write(file.toPath(), grammar.getBytes(StandardCharsets.UTF_8));
        assertTrue(recognizer.startTalk(listener, file.getPath()));
        return recognizer;
    }

    private static void speak(IAitalkRecognizer recognizer, String name) throws Exception {
        byte[] pcm = Files.readAllBytes(Paths.get(AitalkRecognizerTest.class.getResource("/speech/" + name).toURI()));
        // Feeds the raw audio in chunks of 3200 bytes, the last one possibly shorter; every
        // appendData call and the closing endData must return 0.
        for (int i = 0; i < pcm.length; i += 3200) {
            byte[] chunk = Arrays.copyOfRange(pcm, i, Math.min(pcm.length, i + 3200));
            assertEquals(0, recognizer.appendData(chunk, chunk.length));
        }
        assertEquals(0, recognizer.endData());
    }

    private String next() throws InterruptedException {
        return heard.poll(60, TimeUnit.SECONDS);
    }

    @Test
    public void decodesSpeechAndReportsSilenceAsTheOfflineError() throws Exception {
        IAitalkRecognizer recognizer = start("call mom\ncall dad\nsend message\nstop");
        speak(recognizer, "call_mom_16k.raw");
        // A result line holds the recognized text, the detail string with its sentence markers,
        // and the count the listener was given.
        assertEquals("result call mom / <s> call mom </s> / 2", next());

        // A null grammar path starts another session on the same binder without writing a new
        // grammar file.
        assertTrue(recognizer.startTalk(listener, null));
        speak(recognizer, "silence_16k.raw");
        // Silence gives no result; the listener gets onError with 800016 instead.
        assertEquals("error 800016", next());
    }

    @Test
    public void hotWordsAreHeardBesideTheGrammar() throws Exception {
        IAitalkRecognizer recognizer = start("call mom\ncall dad\nstop");
        // Hot words set between sessions are recognized even though the grammar file does not list
        // them.
        recognizer.setHotWords(new String[] {"send message"});
        assertTrue(recognizer.startTalk(listener, null));
        speak(recognizer, "send_message_16k.raw");
        assertEquals("result send message / <s> send message </s> / 2", next());
    }
}
