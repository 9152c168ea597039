package com.iflytek.inputmethod.aitalk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.view.inputmethod.EditorInfo;

import com.iflytek.inputmethod.service.speech.msc.impl.MscRecognizer;
import com.iflytek.msc.impl.MscParam;

import java.util.Arrays;

/**
 * Base of the speech controller. A session records from the microphone and sends the audio to the
 * online recognizer (MscRecognizer), or to the offline one behind its binder when the offline mode
 * asks for it (AiTalkUtils.useOfflineRecognizer, as the panel's label shows it). The recognizer's
 * news reaches the subclass on the main thread: results through processRecognitionText,
 * onProgress, tryCommandRecognition and onFinalResult, the end of the audio through onStopped, the
 * volume through onVolumeChanged; an error ends the session and shows the panel's error message.
 */
public abstract class BaseSpeechController implements RecognizerListener {
    private static final int SAMPLE_RATE = 16000;
    private static final int CHUNK = 3200;
    /**
     * Time the online recognizer allows without a result, and the wait for the offline engine.
     */
    private static final int TIMEOUT = 10000;
    /**
     * Error codes as the panel reads them: the microphone did not start or failed while
     * recording, and the offline recognizer could not be reached.
     */
    private static final int ERROR_MIC_START = 800001;
    private static final int ERROR_MIC_READ = 801011;
    private static final int ERROR_OFFLINE = 800011;

    protected final Context context;
    protected final ImeHost imeHost;
    protected final CommandExecutor executor;
    protected SpeechEngineCallbackImpl engineCallback;
    protected final TextAnimator textAnimator;
    protected boolean animationDisabled;
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected InputScene inputScene = InputScene.other;
    /**
     * 0 normal; 1 and 2 always separate with the Chinese comma.
     */
    protected int recognitionMode;

    private final SpeechPanelController panel;
    private MscRecognizer recognizer;
    private volatile IAitalkRecognizer offlineRecognizer;
    /**
     * The offline engine's init result, null until it is known.
     */
    private Integer offlineInit;
    private boolean offlineBound;
    /**
     * The running session, null between sessions.
     */
    private volatile Recorder session;
    private int progress;
    /**
     * Without animation: the text of this session already typed.
     */
    private String typedText = "";

    private final ServiceConnection offlineConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            IAitalkRecognizer recognizer = IAitalkRecognizer.Stub.asInterface(service);
            offlineRecognizer = recognizer;
            try {
                recognizer.initEngine(offlineListener);
            } catch (RemoteException e) {
                offlineReady(ERROR_OFFLINE);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            offlineRecognizer = null;
            synchronized (offlineConnection) {
                offlineInit = null;
            }
        }
    };

    private final IRecognizerListener offlineListener = new IRecognizerListener.Stub() {
        @Override
        public void onInit(int errorCode) {
            offlineReady(errorCode);
        }

        @Override
        public void onResult(String text, String detail, int count) {
            BaseSpeechController.this.onResult(text, true);
        }

        @Override
        public void onError(int errorCode) {
            BaseSpeechController.this.onError(errorCode);
        }
    };

    protected BaseSpeechController(ImeHost host, CommandExecutor executor) {
        this.context = host.getContext();
        this.imeHost = host;
        this.executor = executor;
        this.textAnimator = new TextAnimator(host);
        this.panel = new SpeechPanelControllerImpl(executor.selectionTracker);
    }

    /**
     * Starts a session on the recognizer the offline mode chooses.
     */
    public void startListening() {
        endSession();
        progress = 0;
        typedText = "";
        boolean offline = AiTalkUtils.useOfflineRecognizer(context);
        if (offline && !offlineBound) {
            offlineBound = context.bindService(new Intent(context, AitalkService.class), offlineConnection,
                    Context.BIND_AUTO_CREATE);
        }
        session = new Recorder(offline ? null : onlineParams());
        session.start();
    }

    /**
     * Ends the audio; the session goes on until its final result.
     */
    public void stopListening() {
        if (session != null) {
            session.stopped = true;
        }
    }

    /**
     * Aborts the session: its results are dropped and the panel is idle.
     */
    public void cancelRecognition() {
        endSession();
        panel.onDismiss();
    }

    /**
     * Fixes what is shown as the editor's text.
     */
    public void finishRecognition() {
        if (textAnimator.enabled) {
            textAnimator.finish();
            imeHost.finishComposing();
            textAnimator.clear();
        }
    }

    public void onStopped(boolean byUser) {
    }

    public void onProgress(int progress) {
    }

    /**
     * The session is over.
     */
    public void onFinalResult(String result) {
        endSession();
    }

    public abstract void onVolumeChanged(int volume);

    /**
     * A new editor: its scene and editor info go to the next sessions.
     */
    public void onStartInputView(EditorInfo editorInfo) {
        inputScene = AiTalkUtils.getInputScene(editorInfo);
        applyEditorInfo(editorInfo);
    }

    /**
     * The keyboard hides: a running session is cancelled.
     */
    public void onFinishInputView() {
        cancelRecognition();
        destroy();
    }

    /**
     * The keyboard is destroyed: the session ends, the online recognizer uninits (message 2) and its
     * thread stops, and the offline recognizer destroys its engine before its service is unbound.
     */
    public void release() {
        endSession();
        if (recognizer != null) {
            recognizer.handler.sendEmptyMessage(2);
            recognizer.handler.getLooper().quitSafely();
        }
        if (offlineBound) {
            offlineBound = false;
            IAitalkRecognizer recognizer = offlineRecognizer;
            if (recognizer != null) {
                try {
                    recognizer.destroy();
                } catch (RemoteException e) {
                    DebugLog.log(e);
                }
            }
            context.unbindService(offlineConnection);
        }
    }

    public abstract void applyEditorInfo(EditorInfo editorInfo);

    public abstract void destroy();

    protected abstract void processRecognitionText(String text, boolean canEmbolden, boolean finished,
                                                   boolean outputHighlight);

    protected abstract boolean applyHighlight(SpeechText textBuffer, SpeechText.Edit highlight);

    protected abstract boolean tryCommandRecognition();

    @Override
    public void onBegin() {
    }

    /**
     * result's text is everything heard so far in the session.
     */
    @Override
    public void onResult(Object result, final boolean isLast) {
        final String text = String.valueOf(result);
        post(new Runnable() {
            @Override
            public void run() {
                String piece = text;
                if (!textAnimator.enabled) {
                    piece = text.startsWith(typedText) ? text.substring(typedText.length()) : text;
                    typedText = text;
                }
                processRecognitionText(piece, false, isLast, false);
                if (!isLast) {
                    onProgress(++progress);
                    return;
                }
                if (engineCallback.isCommandEnabled()) {
                    tryCommandRecognition();
                }
                finishRecognition();
                onFinalResult(text);
            }
        });
    }

    @Override
    public void onWaitingResult() {
        post(new Runnable() {
            @Override
            public void run() {
                onStopped(false);
            }
        });
    }

    @Override
    public void onError(final int errorCode) {
        post(new Runnable() {
            @Override
            public void run() {
                cancelRecognition();
                panel.onError(errorCode);
            }
        });
    }

    @Override
    public void onStopped() {
    }

    @Override
    public void onSessionEnd(String info) {
        engineCallback.setSessionId(recognizer.getMspSid());
    }

    /**
     * Runs on the main thread while the session that is running now is still running then.
     */
    private void post(final Runnable task) {
        final Recorder current = session;
        if (current != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (session == current) {
                        task.run();
                    }
                }
            });
        }
    }

    private void endSession() {
        Recorder current = session;
        session = null;
        if (current != null) {
            current.stopped = true;
            if (current.params != null) {
                recognizer.abortWithInfo("end");
            } else if (current.offline != null) {
                try {
                    current.offline.stopTalk();
                } catch (RemoteException e) {
                    DebugLog.error("BaseSpeechController", "stopTalk", e);
                }
            }
        }
    }

    /**
     * Hands the session's parameters to the online recognizer, made on first use.
     */
    private MscParam onlineParams() {
        SpeechEngineCallbackImpl callback = engineCallback;
        if (recognizer == null) {
            recognizer = new MscRecognizer(context, this);
            recognizer.handler = recognizer.new RecognizerHandler();
            recognizer.handler.sendMessage(recognizer.handler.obtainMessage(1, TIMEOUT, 0, callback.getCloudKey()));
        }
        recognizer.setLanguage(callback.getLanguage());
        recognizer.handler.sendMessage(recognizer.handler.obtainMessage(5, 1, 0, callback.getUid()));
        recognizer.handler.sendMessage(recognizer.handler.obtainMessage(4, 17, callback.getVadTimeout()));
        recognizer.setInputType(callback.getInputTypeValue(), callback.getImeOptionsValue());
        recognizer.setInputPackage(callback.getPackageNameValue());
        MscParam params = new MscParam();
        params.setSampleRate(SAMPLE_RATE);
        params.setAsrParam(inputScene.name());
        params.setUserText(callback.getRecognitionText(false));
        params.setCursorInfo(callback.getSelectionRange());
        return params;
    }

    private void offlineReady(int errorCode) {
        synchronized (offlineConnection) {
            offlineInit = errorCode;
            offlineConnection.notifyAll();
        }
    }

    /**
     * Waits for the offline engine, then gives it the command words as hot words (none while
     * commands are off) and starts it. False when it cannot listen; the error is reported.
     */
    private boolean beginOffline(Recorder owner) throws RemoteException, InterruptedException {
        long end = System.currentTimeMillis() + TIMEOUT;
        synchronized (offlineConnection) {
            while (offlineInit == null && session == owner && System.currentTimeMillis() < end) {
                offlineConnection.wait(50);
            }
        }
        Integer init;
        synchronized (offlineConnection) {
            init = offlineInit;
        }
        IAitalkRecognizer recognizer = offlineRecognizer;
        if (session != owner) {
            return false;
        }
        if (recognizer == null || init == null || init != 0) {
            onError(ERROR_OFFLINE);
            return false;
        }
        owner.offline = recognizer;
        boolean commands = engineCallback.isCommandEnabled();
        recognizer.setHotWords(commands ? engineCallback.rules.phrases.toArray(new String[0]) : new String[0]);
        return recognizer.startTalk(offlineListener, null);
    }

    /**
     * Volume 0 to 30 from the loudness of a piece of 16-bit audio.
     */
    private static int volume(byte[] audio, int length) {
        long sum = 0;
        for (int i = 0; i + 1 < length; i += 2) {
            int sample = (short) ((audio[i] & 0xff) | (audio[i + 1] << 8));
            sum += (long) sample * sample;
        }
        return (int) Math.min(30, Math.sqrt(sum / Math.max(1, length / 2)) / 200);
    }

    /**
     * One session's microphone: begins the recognizer, then records until stopped and ends the
     * audio, or drops it when the session was aborted. params is null for the offline recognizer.
     */
    private final class Recorder extends Thread {
        final MscParam params;
        volatile IAitalkRecognizer offline;
        volatile boolean stopped;

        Recorder(MscParam params) {
            super("speech-recorder");
            this.params = params;
        }

        @Override
        public void run() {
            try {
                if (params != null ? recognizer.beginRecognize(params, engineCallback.getUid()) : beginOffline(this)) {
                    record();
                }
            } catch (RemoteException | InterruptedException e) {
                onError(ERROR_OFFLINE);
            }
        }

        private void record() throws RemoteException {
            AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, CHUNK * 4);
            try {
                record.startRecording();
                if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                    onError(ERROR_MIC_START);
                    return;
                }
                byte[] buffer = new byte[CHUNK];
                while (!stopped) {
                    int length = record.read(buffer, 0, CHUNK);
                    if (length < 0) {
                        onError(ERROR_MIC_READ);
                        return;
                    }
                    if (length > 0 && !stopped) {
                        byte[] audio = Arrays.copyOf(buffer, length);
                        if (params != null) {
                            recognizer.putAudioData(audio, length);
                        } else {
                            offline.appendData(audio, length);
                        }
                        final int volume = volume(audio, length);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                onVolumeChanged(volume);
                            }
                        });
                    }
                }
            } finally {
                record.stop();
                record.release();
            }
            if (session == this) {
                if (params != null) {
                    recognizer.stopAudio();
                } else {
                    offline.endData();
                }
            }
        }
    }
}
