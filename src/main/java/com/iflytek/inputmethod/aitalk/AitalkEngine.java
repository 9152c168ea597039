package com.iflytek.inputmethod.aitalk;

import android.content.Context;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;

/**
 * One offline recognizer: the engine's accessor, driven from a thread of its own. Init, hot words
 * and destroy arrive there as messages; startTalk runs there too and waits for it. The engine
 * reports each recognition through AitalkCallback, and the listener hears the text or an error.
 */
public final class AitalkEngine implements AitalkCallback {
    /**
     * Codes the listener hears when listening cannot start, and when a recognition fails (nothing
     * heard, nothing matched): both are shown as the offline recognition error.
     */
    static final int ERROR_START = 800014;
    static final int ERROR_RECOGNITION = 800016;

    final Object lock = new Object();
    EngineHandler handler;
    IRecognizerListener listener;
    AitalkAccessor accessor;
    volatile Status status = Status.Idle;
    private final Context context;
    private final int sampleRate;

    AitalkEngine(Context context, int sampleRate) {
        this.context = context;
        this.sampleRate = sampleRate;
    }

    void setListener(IRecognizerListener listener) {
        this.listener = listener;
    }

    boolean isReady() {
        return status != Status.Idle;
    }

    /**
     * Builds the grammar in the file at grammarPath, when one is given, and starts listening.
     * Audio is then taken until endData or stopTalk.
     */
    boolean startTalk(final IRecognizerListener callback, final String grammarPath) {
        EngineHandler engineHandler;
        synchronized (lock) {
            engineHandler = handler;
        }
        Object started = engineHandler == null ? null : HandlerUtils.runSync(engineHandler, () -> {
            if (callback != null) {
                listener = callback;
            }
            if (status == Status.Idle) {
                return false;
            }
            if (!TextUtils.isEmpty(grammarPath)) {
                String grammar = StorageUtil.readTextFile(grammarPath);
                if (grammar == null || accessor.buildGrammar(grammar.getBytes(StandardCharsets.UTF_8)) != 0) {
                    return false;
                }
            }
            status = Status.Running;
            accessor.start("sms", AitalkEngine.this);
            return status == Status.Running;
        });
        if (Boolean.TRUE.equals(started)) {
            return true;
        }
        report(callback != null ? callback : listener, ERROR_START);
        return false;
    }

    @Override
    public void onResult(int resultStatus, String text, String detail, int count) {
        finishTalk();
        IRecognizerListener target = listener;
        try {
            if (target != null) {
                target.onResult(text, detail, count);
            }
        } catch (RemoteException e) {
            DebugLog.error("AitalkEngine", "onResult", e);
        }
    }

    @Override
    public void onError(int errorCode) {
        DebugLog.error("AitalkEngine", "recognition error " + errorCode);
        finishTalk();
        report(listener, ERROR_RECOGNITION);
    }

    private void finishTalk() {
        if (status == Status.Running) {
            status = Status.Ready;
        }
        accessor.stop();
    }

    private static void report(IRecognizerListener target, int errorCode) {
        try {
            if (target != null) {
                target.onError(errorCode);
            }
        } catch (RemoteException e) {
            DebugLog.error("AitalkEngine", "onError", e);
        }
    }

    enum Status {
        Idle, Ready, Running
    }

    /**
     * A message's argument: type 1 init (arg the language, data the resource path), type 6 hot
     * words (arg the lexicon's name, data the words).
     */
    final class Command {
        int type;
        Object arg;
        Object data;
        int value;

        Command(byte unused) {
        }
    }

    /**
     * Messages: 1 init, 5 destroy, 6 hot words.
     */
    final class EngineHandler extends WorkerHandler {
        EngineHandler() {
            super("aitalk", android.os.Process.THREAD_PRIORITY_DEFAULT);
        }

        @Override
        public void handleMessage(Message message) {
            Command command = (Command) message.obj;
            switch (message.what) {
                case 1: {
                    if (accessor == null) {
                        accessor = new Aitalk5_3Accessor();
                    }
                    int ret = accessor.createAitalk(context, (AitalkTypes.Language) command.arg, (String) command.data, sampleRate);
                    status = ret == 0 ? Status.Ready : Status.Idle;
                    IRecognizerListener target = listener;
                    try {
                        if (target != null) {
                            target.onInit(ret);
                        }
                    } catch (RemoteException e) {
                        DebugLog.error("AitalkEngine", "onInit", e);
                    }
                    break;
                }
                case 5:
                    if (accessor != null) {
                        accessor.destroy();
                    }
                    status = Status.Idle;
                    break;
                case 6:
                    if (accessor != null) {
                        accessor.addLexiconItem((String) command.arg, (String[]) command.data);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
