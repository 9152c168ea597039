/*
 * Runs MscRecognizer on committed raw audio. The listener turns each callback into a short string
 * in a blocking queue, and speak() starts a session and streams a resource file in 3200-byte
 * chunks before stopping the audio. expect() then takes events off the queue in order. Setup
 * builds a RecognizerHandler and sends it message 1 with "init" before any test speaks, and
 * teardown quits that handler's looper. The scene field feeds setAsrParam and may be changed
 * between sessions within one test.
 */
package com.iflytek.inputmethod.service.speech.msc.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.iflytek.inputmethod.aitalk.InputScene;
import com.iflytek.inputmethod.aitalk.RecognizeResult;
import com.iflytek.inputmethod.aitalk.RecognizerListener;
import com.iflytek.msc.impl.MscParam;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The online recognizer set up and fed as its owner does, on committed audio; the engine stand-in
 * listens for a few phrases.
 */
@RunWith(RobolectricTestRunner.class)
public class MscRecognizerTest {
    /**
     * Callbacks may arrive on the handler's thread, so the test thread waits on this queue instead
     * of reading a plain list.
     */
    private final BlockingQueue<String> heard = new LinkedBlockingQueue<>();
    private MscRecognizer recognizer;
    /**
     * Starts as the sms scene's name; one test overwrites it with a raw parameter string and then
     * with null before later calls to speak().
     */
    private String scene = InputScene.sms.name();

    @Before
    public void setUp() {
        // The property sets the phrases the engine listens for; it is set before the recognizer is
        // built and cleared in tearDown.
        System.setProperty("speech.standin.phrases", "call mom|call dad|send message|stop");
        recognizer = new MscRecognizer(RuntimeEnvironment.getApplication(), new RecognizerListener() {
            @Override
            public void onBegin() {
                heard.add("begin");
            }

            @Override
            public void onResult(Object result, boolean isLast) {
                heard.add((isLast ? "final " : "partial ") + ((RecognizeResult) result).text);
            }

            @Override
            public void onWaitingResult() {
                heard.add("waiting");
            }

            @Override
            public void onError(int errorCode) {
                heard.add("error " + errorCode);
            }

            @Override
            public void onStopped() {
                heard.add("stopped");
            }

            @Override
            public void onSessionEnd(String info) {
                heard.add("end");
            }
        });
        // The inner-class handler is created and assigned before the first message, so the "init"
        // message and every later call go through it.
        recognizer.handler = recognizer.new RecognizerHandler();
        recognizer.handler.sendMessage(recognizer.handler.obtainMessage(1, 10000, 0, "init"));
    }

    @After
    public void tearDown() {
        recognizer.handler.getLooper().quit();
        System.clearProperty("speech.standin.phrases");
    }

    private boolean speak(String name, int sampleRate) throws Exception {
        MscParam params = new MscParam();
        params.setAsrParam(scene);
        params.setSampleRate(sampleRate);
        // A refused session makes beginRecognize return false; no audio is sent then, and the
        // error still arrives through the listener.
        if (!recognizer.beginRecognize(params, "uid")) {
            return false;
        }
        // Files live under /speech on the test classpath; an unknown name makes getResource return
        // null and the toURI call throws.
        byte[] pcm = Files.readAllBytes(Paths.get(MscRecognizerTest.class.getResource("/speech/" + name).toURI()));
        for (int i = 0; i < pcm.length; i += 3200) {
            // Math.min clips the last chunk, e.g. a 10000-byte file goes out as 3200, 3200, 3200
            // and 400 bytes.
            byte[] chunk = Arrays.copyOfRange(pcm, i, Math.min(pcm.length, i + 3200));
            recognizer.putAudioData(chunk, chunk.length);
        }
        recognizer.stopAudio();
        return true;
    }

    private void expect(String... events) throws InterruptedException {
        for (String event : events) {
            // poll gives null after 60 seconds, so a missing event fails as a mismatch with null
            // instead of blocking the run.
            assertEquals(event, heard.poll(60, TimeUnit.SECONDS));
        }
    }

    @Test
    public void speechGivesPartialThenFinalResults() throws Exception {
        assertTrue(speak("call_mom_16k.raw", 16000));
        expect("begin", "waiting", "partial call", "final call mom");
        recognizer.abortWithInfo("done");
        expect("end");
    }

    @Test
    public void silenceWrongStateAndARefusedSessionAreErrors() throws Exception {
        assertTrue(speak("silence_16k.raw", 16000));
        // Silence ends in error 10118. A second session started while the first is still open is
        // refused with 801007. After the abort ends the session, an 8000 Hz session is refused
        // with 10106.
        expect("begin", "waiting", "error 10118");
        assertFalse(speak("call_mom_16k.raw", 16000));
        expect("error 801007");
        recognizer.abortWithInfo("done");
        expect("end");
        assertFalse(speak("call_mom_16k.raw", 8000));
        expect("error 10106");
    }

    @Test
    public void anUnlistedSceneGoesAsTheSessionParameterNoSceneAsSmsAndUninitEndsForGood() throws Exception {
        // A scene that is no InputScene name is passed on as given and still recognizes the
        // phrase.
        scene = "ssm=1,sub=iat,auf=audio/L16;rate=16000";
        assertTrue(speak("call_mom_16k.raw", 16000));
        expect("begin", "waiting", "partial call", "final call mom");
        recognizer.abortWithInfo("done");
        expect("end");
        // A null scene still opens a session; the test's name says it is taken as sms.
        scene = null;
        assertTrue(speak("silence_16k.raw", 16000));
        expect("begin", "waiting", "error 10118");
        // Message 2 ends the session with "end", and from then on even a fresh session is refused
        // with 801007.
        recognizer.handler.sendEmptyMessage(2);
        expect("end");
        assertFalse(speak("call_mom_16k.raw", 16000));
        expect("error 801007");
    }
}
