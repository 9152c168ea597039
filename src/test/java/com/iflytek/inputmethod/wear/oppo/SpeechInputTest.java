package com.iflytek.inputmethod.wear.oppo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.iflytek.inputmethod.aitalk.AitalkService;
import com.iflytek.inputmethod.aitalk.BaseSpeechController;
import com.iflytek.inputmethod.aitalk.RuntimeConfig;
import com.iflytek.inputmethod.aitalk.SpeechCommandHandler;
import com.iflytek.inputmethod.aitalk.SpeechPanel;
import com.iflytek.inputmethod.aitalk.SpeechSettings;
import com.iflytek.inputmethod.depend.permission.PermissionActivity;
import com.iflytek.inputmethod.input.speech.widget.SpeechWaveView;
import com.iflytek.inputmethod.service.speech.msc.impl.MscRecognizer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * Speech input from FlyIME's speech panel: the microphone hears committed audio, which the
 * recognizers' stand-ins decode; a few tests have the recognizer report a text of their own.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechInputTest {
    private static final int TEXT = InputType.TYPE_CLASS_TEXT;
    private final Application app = RuntimeEnvironment.getApplication();
    private final Microphone mic = new Microphone();

    @Before
    public void setUp() {
        ShadowAudioRecord.setSourceProvider(record -> mic);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        RuntimeConfig.putBoolean("oem_is_not_show_prompt", true);
        RuntimeConfig.putBoolean("oem_oppo_tip_has_show", true);
        RuntimeConfig.putBoolean("show_speech_record_dialog", true);
        SpeechSettings.putBoolean("speech_command_status", true);
        SpeechSettings.putBoolean("setting_traditional_chinese", false);
        SpeechSettings.putInt("speech_punctuation_status_key", 0);
        System.setProperty("speech.standin.phrases", "call mom|call dad|send message|stop|delete");
    }

    @After
    public void tearDown() {
        System.clearProperty("speech.standin.phrases");
    }

    @Test
    public void speakingTypesTheWordsWhileTheWaveFollowsTheVoice() throws Exception {
        ImeDriver ime = new ImeDriver(TEXT, EditorInfo.IME_ACTION_NONE, "");
        byte[] audio = audio("call_mom_16k.raw");
        mic.say(Arrays.copyOf(audio, 16000));
        ime.tap(R.id.btn_speech_start);
        assertEquals(View.VISIBLE, ime.view(R.id.btn_speech_end).getVisibility());
        await(mic::heard);
        Field volume = SpeechWaveView.class.getDeclaredField("volume");
        volume.setAccessible(true);
        assertTrue(volume.getInt(ime.view(R.id.speech_wave)) > 0);
        mic.say(Arrays.copyOfRange(audio, 16000, audio.length));
        await(mic::heard);
        ime.tap(R.id.speech_wave);
        assertEquals(View.VISIBLE, ime.view(R.id.btn_speech_waiting).getVisibility());
        await(() -> ime.text().equals("call mom"));
        assertEquals(View.VISIBLE, ime.view(R.id.btn_speech_start).getVisibility());
    }

    @Test
    public void silenceIsNotHeardAndWithoutANetworkNothingIsTyped() throws Exception {
        ImeDriver ime = new ImeDriver(TEXT, EditorInfo.IME_ACTION_NONE, "");
        speak(ime, "silence_16k.raw");
        await(() -> app.getString(R.string.not_heard).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, ime.view(R.id.btn_speech_start).getVisibility());
        assertEquals("", ime.text());
        SpeechSettings.putInt("aitalk_net_mode_key", 0);
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        mic.say(audio("call_mom_16k.raw"));
        ime.tap(R.id.btn_speech_start);
        await(() -> app.getString(R.string.no_internet).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, ime.view(R.id.btn_speech_start).getVisibility());
        assertEquals("", ime.text());
    }

    @Test
    public void aCallCancelsAndDropsTheResult() throws Exception {
        ImeDriver ime = new ImeDriver(TEXT, EditorInfo.IME_ACTION_NONE, "");
        speak(ime, "call_mom_16k.raw");
        app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE")
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        ImeDriver.idle();
        assertEquals(View.VISIBLE, ime.view(R.id.btn_speech_start).getVisibility());
        long end = System.currentTimeMillis() + 2000;
        await(() -> System.currentTimeMillis() > end);
        assertEquals("", ime.text());
    }

    @Test
    public void withoutTheMicrophonePermissionStartAsksForIt() throws Exception {
        ImeDriver ime = new ImeDriver(TEXT, EditorInfo.IME_ACTION_NONE, "");
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        ime.tap(R.id.btn_speech_start);
        assertEquals("未设置语音权限", ShadowToast.getTextOfLatestToast());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Manifest.permission.RECORD_AUDIO, started.getStringArrayExtra("key_permissions")[0]);
        assertEquals(View.VISIBLE, ime.view(R.id.btn_speech_start).getVisibility());
    }

    @Test
    public void inEnglishTheLabelTheRecognizerAndTheSeparatorFollow() throws Exception {
        ImeDriver ime = new ImeDriver(TEXT, EditorInfo.IME_ACTION_NONE, "hello");
        SpeechSettings.setLanguage(2);
        SpeechSettings.putInt("speech_punctuation_status_key", 1);
        speak(ime, "call_mom_16k.raw");
        await(() -> { return ime.text().equals("hello. call mom"); });
        assertEquals(app.getString(R.string.lan_en), ((TextView) ime.view(R.id.tv_speech_lan)).getText().toString());
        Field recognizer = BaseSpeechController.class.getDeclaredField("recognizer");
        recognizer.setAccessible(true);
        MscRecognizer online = (MscRecognizer) recognizer.get(controller(ime));
        assertTrue(online.engine.sessionParams.contains("ent=sms-en16k"));
        // The input method's end stops the recognizer's thread.
        ime.ime.onDestroy();
        online.handler.getLooper().getThread().join(5000);
        assertFalse(online.handler.getLooper().getThread().isAlive());
    }

    @Test
    public void punctuationRules() throws Exception {
        ImeDriver ime = new ImeDriver(TEXT, EditorInfo.IME_ACTION_NONE, "");
        // Auto punctuation. Nothing before the cursor: the leading mark goes; a final result loses
        // one end mark. Text before the cursor: a separator comes first.
        SpeechSettings.putInt("speech_punctuation_status_key", 1);
        report(ime, "\uff0ccall mom\u3002", "call mom");
        report(ime, "call dad", "call mom\uff0ccall dad");
        // Status 2 strips the marks, 3 turns them into spaces.
        SpeechSettings.putInt("speech_punctuation_status_key", 2);
        report(ime, "a,b?c.", "call mom\uff0ccall dadabc");
        SpeechSettings.putInt("speech_punctuation_status_key", 3);
        report(ime, "d,e", "call mom\uff0ccall dadabc d e");
        // A command after them takes no separator of an earlier utterance: it deletes one char.
        SpeechSettings.putInt("speech_punctuation_status_key", 0);
        report(ime, "delete", "call mom\uff0ccall dadabc d ");
    }

    @Test
    public void traditionalChineseIsTypedWhenSet() throws Exception {
        ImeDriver ime = new ImeDriver(TEXT, EditorInfo.IME_ACTION_NONE, "");
        SpeechSettings.putBoolean("setting_traditional_chinese", true);
        report(ime, "语音输入", "語音輸入");
    }

    @Test
    public void aSpokenCommandRunsInsteadOfBeingTyped() throws Exception {
        ImeDriver ime = new ImeDriver(TEXT, EditorInfo.IME_ACTION_NONE, "hello");
        speak(ime, "delete_16k.raw");
        await(() -> ime.text().equals("hell"));
        SpeechSettings.putBoolean("speech_command_status", false);
        speak(ime, "delete_16k.raw");
        await(() -> ime.text().equals("helldelete"));
    }

    @Test
    public void offlineModeListensOfflineThroughTheBinderWithTheCommandsAsHotWords() throws Exception {
        System.setProperty("speech.standin.phrases", "call mom|call dad|send message|stop");
        ImeDriver ime = new ImeDriver(TEXT, EditorInfo.IME_ACTION_NONE, "hello");
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AitalkService.class),
                Robolectric.buildService(AitalkService.class).create().get().onBind(new Intent()));
        SpeechSettings.putInt("aitalk_net_mode_key", 1);
        speak(ime, "delete_16k.raw");
        await(() -> ime.text().equals("hell"));
        assertEquals(app.getString(R.string.lan_mandarin_offline), ((TextView) ime.view(R.id.tv_speech_lan)).getText().toString());
        speak(ime, "send_message_16k.raw");
        await(() -> ime.text().equals("hellsend message"));
        // With no phrase list the general model hears what is not a hot word as it is.
        System.clearProperty("speech.standin.phrases");
        speak(ime, "hello_world_16k.raw");
        await(() -> ime.text().equals("hellsend messagehello world"));
        speak(ime, "silence_16k.raw");
        await(() -> app.getString(R.string.aitalk_rec_error).equals(ShadowToast.getTextOfLatestToast()));
        ime.ime.onDestroy();
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void errorMessages() throws Exception {
        ImeDriver ime = new ImeDriver(TEXT, EditorInfo.IME_ACTION_NONE, "");
        SpeechPanel panel = (SpeechPanel) ime.panel();
        int[][] table = {{10106, R.string.net_unstable}, {12502, R.string.net_unstable}, {801007, R.string.not_heard},
            {10212, R.string.no_internet}, {800001, R.string.mic_start_error}, {800004, R.string.net_overtime},
            {800016, R.string.aitalk_rec_error}, {801017, R.string.mic_occupied},
            {802103, R.string.speech_command_error}, {6999998, R.string.speech_command_error},
            {6999999, R.string.net_overtime}, {5403000, R.string.speech_tip_msg_time_error}};
        for (int[] row : table) {
            panel.showError(row[0]);
            assertEquals(String.valueOf(row[0]), app.getString(row[1]), ShadowToast.getTextOfLatestToast());
        }
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        panel.showError(801013);
        assertEquals(app.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Starts listening, lets the microphone hear the audio, then taps end.
     */
    private void speak(ImeDriver ime, String name) throws Exception {
        mic.say(audio(name));
        ime.tap(R.id.btn_speech_start);
        await(mic::heard);
        ime.tap(R.id.btn_speech_end);
    }

    /**
     * Starts listening; the recognizer reports text as its final result, and the field then holds
     * expected.
     */
    private void report(ImeDriver ime, String text, String expected) throws Exception {
        ime.tap(R.id.btn_speech_start);
        controller(ime).onResult(text, true);
        await(() -> ime.text().equals(expected));
    }

    private static BaseSpeechController controller(ImeDriver ime) throws Exception {
        return ((SpeechCommandHandler) ime.controllerField("componentRouter")).executor.speechController;
    }

    private static byte[] audio(String name) throws Exception {
        return Files.readAllBytes(Paths.get(SpeechInputTest.class.getResource("/speech/" + name).toURI()));
    }

    /**
     * Runs the main looper, its clock going forward, until done holds: results come from other
     * threads.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            ImeDriver.idleFor(100);
        }
        ImeDriver.idle();
    }

    /**
     * The microphone: it hears what the test says, then nothing until more is said.
     */
    private static final class Microphone implements ShadowAudioRecord.AudioRecordSource {
        private byte[] audio = new byte[0];
        private int at;
        private boolean heard;

        synchronized void say(byte[] more) {
            audio = Arrays.copyOfRange(audio, at, audio.length + more.length);
            System.arraycopy(more, 0, audio, audio.length - more.length, more.length);
            at = 0;
            heard = false;
        }

        /**
         * All said was read, and the reader has come back for more.
         */
        synchronized boolean heard() {
            return heard;
        }

        @Override
        public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
            synchronized (this) {
                int length = Math.min(size, audio.length - at);
                System.arraycopy(audio, at, buffer, offset, length);
                at += length;
                heard = length == 0;
                if (length > 0) {
                    return length;
                }
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return 0;
        }
    }
}
