package com.iflytek.inputmethod.service.speech.msc.impl;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.iflytek.inputmethod.aitalk.AiTalkUtils;
import com.iflytek.inputmethod.aitalk.AppNameUtils;
import com.iflytek.inputmethod.aitalk.AssistResult;
import com.iflytek.inputmethod.aitalk.HandlerUtils;
import com.iflytek.inputmethod.aitalk.DebugLog;
import com.iflytek.inputmethod.aitalk.MscConfig;
import com.iflytek.inputmethod.aitalk.MscEngine;
import com.iflytek.inputmethod.aitalk.InputScene;
import com.iflytek.inputmethod.aitalk.RecognizeResult;
import com.iflytek.inputmethod.aitalk.RecognizerListener;
import com.iflytek.inputmethod.aitalk.ResultParser;
import com.iflytek.inputmethod.aitalk.SemanticLogger;
import com.iflytek.inputmethod.aitalk.SemanticProcessor;
import com.iflytek.inputmethod.aitalk.SpeechSemanticManagerWrapper;
import com.iflytek.inputmethod.aitalk.WorkerHandler;
import com.iflytek.msc.MSC;
import com.iflytek.msc.impl.MscParam;

import java.util.concurrent.Callable;

/**
 * Public calls are queued as messages on the handler thread, and session start runs there
 * synchronously. Native callbacks enter through onRsltCb, onStusCb and onErrCb.
 */
public class MscRecognizer
{
  /**
   * Until this is assigned, every public call does nothing. beginRecognize then returns false and
   * getMspSid returns null.
   */
  public RecognizerHandler handler;
  public MscEngine engine;
  public SpeechSemanticManagerWrapper semanticManager;
  private RecognizerListener listener = null;
  /**
   * Total time allowed without a result. The timeout error fires once timeoutCount * lafrTimeoutMs
   * >= timeoutMs. With 5000 and 4000 the first check gives 4000 (no error) and the second gives
   * 8000 (error).
   */
  private int timeoutMs = 5000;
  private int lafrTimeoutMs = 4000;
  private State status = State.UNINIT;
  private boolean resultOver = false;
  private String engineParam = null;
  private String statusMessage = null;
  private int sampleRate = 16000;
  private static final byte[] emptyBytes = new byte[0];
  private static final byte[] emptyBuffer = new byte[0];
  /**
   * Stays true from session begin until the first result, a type 4 status, or the first type
   * 100000 status. While it is true, the first type 100000 status only reports waiting and does
   * not count toward the error.
   */
  private boolean asrEndPending = true;
  private BeginSessionTask beginTask = null;
  private int timeoutCount = 0;

  /**
   * Sent as option 1 of message 4. It sets the engine and semantic language and may rebuild the
   * engine.
   */
  public final void setSceneType(int paramInt)
  {
    if (this.handler != null)
      this.handler.sendMessage(this.handler.obtainMessage(4, 1, paramInt));
  }

  /**
   * Applies to timeout counting from the next status event.
   */
  public final void setLafrTimeout(int paramInt)
  {
    if (this.handler != null)
      this.handler.sendMessage(this.handler.obtainMessage(4, 15, paramInt));
  }

  /**
   * Blocks until BeginSessionTask has run on the handler thread. The one task object is reused, so
   * each call overwrites its fields. Returns false when there is no handler or no result.
   */
  public final boolean beginRecognize(MscParam paramMscParam, String paramString)
  {
    if (this.handler != null)
    {
      if (this.beginTask == null)
        this.beginTask = new BeginSessionTask();
      this.beginTask.params = paramMscParam;
      this.beginTask.userSid = paramString;
      this.beginTask.sampleRate = paramMscParam.getSampleRate();
      this.beginTask.newUser = paramMscParam.isNewUser();
      Boolean localBoolean = (Boolean)HandlerUtils.runSync(this.handler, this.beginTask);
      if (localBoolean != null)
        return localBoolean.booleanValue();
    }
    return false;
  }

  public final void stopAudio()
  {
    if (this.handler != null)
      this.handler.sendEmptyMessage(8);
  }

  public final void abortWithInfo(String paramString)
  {
    if (this.handler != null)
      this.handler.sendMessage(this.handler.obtainMessage(9, paramString));
  }

  /**
   * A null buffer with length 0 ends the audio instead of writing it.
   */
  public final void putAudioData(byte[] paramArrayOfByte, int paramInt)
  {
    if (this.handler != null)
      this.handler.sendMessage(this.handler.obtainMessage(3, paramInt, 0, paramArrayOfByte));
  }

  public final void disableTimeoutCheck()
  {
    if (this.handler != null)
      this.handler.sendMessage(this.handler.obtainMessage(4, 19, 0));
  }

  public String getMspSid()
  {
    String str = null;
    if (this.handler != null)
      str = (String)HandlerUtils.runSync(this.handler, new Callable<Object>()
      {
        @Override
        public final Object call()
        {
          if (MscRecognizer.this.engine != null)
            return MscRecognizer.this.engine.getMspSid();
          return null;
        }
      });
    return str;
  }

  /**
   * Type 100000 counts toward the timeout. Type 4 only switches the listener to waiting.
   */
  void onStusCb(char[] paramArrayOfChar, int paramInt1, int paramInt2, int paramInt3, byte[] paramArrayOfByte)
  {
    if (DebugLog.isDebugging())
      DebugLog.debug("MscRecognizer", "onStusCb type = " + paramInt1 + ", status = " + paramInt2);
    // Callbacks carry the session id. Events whose id differs from the engine's current session
    // are dropped, so callbacks from an ended session change nothing. The engine must be non-null
    // here.
    if ((paramArrayOfChar != null) && (String.valueOf(paramArrayOfChar).equals(this.engine.getSessionId())))
      if (100000 == paramInt1)
      {
        // This is incremented before the checks. With the defaults, the first event after
        // asrEndPending is already false gives 1 * 4000 < 5000 (no error), and the second gives 2
        // * 4000 >= 5000 (error 800004).
        this.timeoutCount += 1;
        if (this.asrEndPending)
        {
          this.asrEndPending = false;
          this.statusMessage = "onAsrEnd.getResult maybetimeout";
          if (this.listener != null)
            this.listener.onWaitingResult();
        }
        else if (this.timeoutCount * this.lafrTimeoutMs >= this.timeoutMs)
        {
          this.statusMessage = "onAsrEnd.getResult timeout";
          if (this.listener != null)
            this.listener.onError(800004);
        }
      }
      else if (4 == paramInt1)
      {
        this.asrEndPending = false;
        this.statusMessage = "onAsrEnd.getResult maybetimeout";
        if (this.listener != null)
          this.listener.onWaitingResult();
      }
  }

  /**
   * Parses the result by recognition type, then passes it through the semantic commit states: 0
   * processes, 3 matches a commit, 2 sends committed, and any other state passes the result
   * through. Result status 5 marks the final result.
   */
  void onRsltCb(char[] paramArrayOfChar, byte[] paramArrayOfByte, int paramInt1, int paramInt2)
  {
    if (DebugLog.isDebugging())
      DebugLog.debug("MscRecognizer", "onRsltCb resultstatus = " + paramInt2);
    if ((paramArrayOfChar != null) && (String.valueOf(paramArrayOfChar).equals(this.engine.getSessionId())))
    {
      // Any result for this session restarts the timeout count.
      this.timeoutCount = 0;
      this.engine.lastResult = paramArrayOfByte;
      SpeechSemanticManagerWrapper manager = this.semanticManager;
      boolean bool = paramInt2 == 5;
      if (DebugLog.isDebugging())
        DebugLog.info("SpeechSemanticManagerWrapper", "onMscResult : " + (paramArrayOfByte != null ? new String(paramArrayOfByte) : "null") + " ,is over:" + bool);
      Object localObject1;
      switch (manager.mscType)
      {
      case whisper:
      case sms:
      case contact:
      case other:
      case graydouble:
        localObject1 = ResultParser.parse(paramArrayOfByte, bool, manager.wpgsEnabled, manager.language, manager.cmd);
        break;
      case url:
        localObject1 = ResultParser.parsePlain(paramArrayOfByte, bool);
        break;
      // Keyword results are parsed like the others, with the text then cleaned against an empty
      // string.
      case keyword:
      {
        RecognizeResult keywordResult = ResultParser.parse(paramArrayOfByte, bool, manager.wpgsEnabled, manager.language, manager.cmd);
        keywordResult.text = AiTalkUtils.replacePunctuation(keywordResult.text, "");
        localObject1 = keywordResult;
        break;
      }
      default:
        localObject1 = null;
        break;
      }
      if (DebugLog.isDebugging())
        DebugLog.info("SpeechSemanticManagerWrapper", "onMscResult : " + (paramArrayOfByte != null ? new String(paramArrayOfByte) : "null") + ", enable = " + manager.enabled + ", object = " + localObject1);
      if ((!manager.assistMode) && (manager.enabled) && ((localObject1 instanceof RecognizeResult)))
      {
        RecognizeResult result = (RecognizeResult)localObject1;
        if (manager.commitState == 0)
        {
          manager.processResult(result, paramInt2);
        }
        else if (manager.commitState == 3)
        {
          manager.appendSentence(result);
          String str1 = manager.getSentence();
          String str2 = manager.sentenceBuffer.toString();
          // True once 3000 ms have passed since beginTime, which BeginSessionTask sets at session
          // start.
          boolean bool4 = System.currentTimeMillis() - manager.beginTime >= 3000L;
          Pair<Integer, String> localPair = SpeechSemanticManagerWrapper.matchCommit(str2, str1, manager.cmd, result.detail, bool4, bool);
          // matchCommit returns 2 to accept a commit, so later results go to sendCommitted. It
          // returns 1 to reject, so later results pass through as plain results. Any other value
          // keeps state 3, and the next result is checked again.
          if (localPair.first.intValue() == 2)
          {
            if (DebugLog.isDebugging())
              DebugLog.info("SpeechSemanticManagerWrapper", "status = commit -> yes, lastSentence = " + str2 + ", sentence = " + str1 + ", cmd = " + localPair.second + ", over = " + bool);
            manager.commitState = 2;
            manager.commitCmd = localPair.second;
            manager.commitResult(result, paramInt2);
          }
          else if (localPair.first.intValue() == 1)
          {
            if (DebugLog.isDebugging())
              DebugLog.info("SpeechSemanticManagerWrapper", "status = commit -> no, lastSentence = " + str2 + ", sentence = " + str1 + ", over = " + bool);
            manager.commitState = 1;
            manager.recognizer.notifyResult(result, paramInt2);
          }
          else
          {
            if (DebugLog.isDebugging())
              DebugLog.info("SpeechSemanticManagerWrapper", "status = commit, lastSentence = " + str2 + ", sentence = " + str1 + ", over = " + bool);
            manager.recognizer.notifyResult(result, paramInt2);
          }
        }
        else if (manager.commitState == 2)
        {
          manager.sendCommitted(result, paramInt2);
        }
        else
        {
          manager.recognizer.notifyResult(result, paramInt2);
          if (DebugLog.isDebugging())
            DebugLog.info("SpeechSemanticManagerWrapper", "status = no, over = " + bool);
        }
      }
      else if ((manager.assistMode) && (((localObject1 instanceof RecognizeResult)) || ((localObject1 instanceof AssistResult))))
      {
        if ((localObject1 instanceof RecognizeResult))
        {
          manager.sendCommitted((RecognizeResult)localObject1, paramInt2);
        }
        else if ((localObject1 instanceof AssistResult))
        {
          AssistResult assistResult = (AssistResult)localObject1;
          // Assist results with null or empty items are passed on without being appended.
          if (assistResult.items == null)
            manager.recognizer.notifyResult(assistResult, paramInt2);
          else if (assistResult.items.size() == 0)
          {
            manager.recognizer.notifyResult(assistResult, paramInt2);
          }
          else
          {
            manager.appendAssist(assistResult);
            String str = manager.getSentence();
            if (DebugLog.isDebugging())
              DebugLog.info("SpeechSemanticManagerWrapper", "assist asrresult, sentence = " + str + ", over = " + bool);
            manager.recognizer.notifyResult(assistResult, paramInt2);
          }
        }
      }
      else
      {
        // Reached when semantics are off, when the parse gave null (an unknown mscType), or in
        // assist mode with any other result type.
        manager.recognizer.notifyResult(localObject1, paramInt2);
      }
    }
  }

  /**
   * The listener hears the error before statusMessage is set. The semantic state is reset for the
   * next session.
   */
  void onErrCb(char[] paramArrayOfChar, int paramInt, byte[] paramArrayOfByte)
  {
    if (DebugLog.isDebugging())
      DebugLog.debug("MscRecognizer", "onErrCb errorcode = " + paramInt);
    if ((paramArrayOfChar != null) && (String.valueOf(paramArrayOfChar).equals(this.engine.getSessionId())))
    {
      if (this.listener != null)
        this.listener.onError(paramInt);
      this.statusMessage = "onErrCb" + paramInt;
      this.semanticManager.reset();
    }
  }

  /**
   * Only statuses 0 and 5 reach the listener, and the status is returned unchanged either way.
   * Status 5 is final: it sets resultOver, which makes message 3 drop any further audio.
   */
  public final int notifyResult(Object paramObject, int paramInt)
  {
    switch (paramInt)
    {
    case 0:
      this.asrEndPending = false;
      if (this.listener != null)
        this.listener.onResult(paramObject, false);
      break;
    case 5:
      this.asrEndPending = false;
      if (this.listener != null)
        this.listener.onResult(paramObject, true);
      this.resultOver = true;
      break;
    default:
      break;
    }
    return paramInt;
  }

  public final void setRawOption(int paramInt)
  {
    if (this.handler != null)
      this.handler.sendMessage(this.handler.obtainMessage(4, 3, paramInt));
  }

  public final void resetRawOption()
  {
    if (this.handler != null)
      this.handler.sendMessage(this.handler.obtainMessage(4, 4, 0));
  }

  public final void clearRawOption()
  {
    if (this.handler != null)
      this.handler.sendMessage(this.handler.obtainMessage(4, 5, 0));
  }

  public final void clearRawOptionNine()
  {
    if (this.handler != null)
      this.handler.sendMessage(this.handler.obtainMessage(4, 9, 0));
  }

  public final void clearRawOptionTen()
  {
    if (this.handler != null)
      this.handler.sendMessage(this.handler.obtainMessage(4, 10, 0));
  }

  /**
   * Both values apply from the next session, and zeros are left out of its parameters.
   */
  public final void setInputType(int paramInt1, int paramInt2)
  {
    if (this.handler != null)
      this.handler.sendMessage(this.handler.obtainMessage(6, paramInt1, paramInt2));
  }

  /**
   * Applies from the next session as input_pkg. The app label is also sent when it can be found.
   */
  public final void setInputPackage(String paramString)
  {
    if (this.handler != null)
      this.handler.sendMessage(this.handler.obtainMessage(5, 6, 0, paramString));
  }

  /**
   * statusMessage is updated only when a listener exists.
   */
  public final void setErrorStatus(int paramInt, String paramString)
  {
    if (this.listener != null)
    {
      this.listener.onError(paramInt);
      this.statusMessage = paramString;
    }
  }

  /**
   * No handler is created here, so calls made before one is assigned are ignored.
   */
  public MscRecognizer(Context paramContext, RecognizerListener paramListener)
  {
    this.engine = new MscEngine(paramContext);
    this.listener = paramListener;
    this.semanticManager = new SpeechSemanticManagerWrapper(paramContext, this);
  }

  public static final class Counters
  {
    public int first = 0;
    public int second = 0;
    public int third = 0;
    public int fourth = 0;
  }

  public final class RecognizerHandler extends WorkerHandler
  {
    public RecognizerHandler()
    {
      super("msc", 0);
    }

    /**
     * Message codes: 1 init, 2 uninit, 3 audio, 4 integer option, 5 string option, 6 input type, 8
     * stop audio, 9 finish with reason. Unlisted codes are ignored.
     */
    @Override
    public final void handleMessage(Message paramMessage)
    {
      switch (paramMessage.what)
      {
      // obj is the engine parameter and arg1 the timeout. Clearing inited makes the next scene
      // change rebuild the engine.
      case 1:
      {
        MscRecognizer.this.engineParam = (String)paramMessage.obj;
        MscRecognizer.this.timeoutMs = paramMessage.arg1;
        MscRecognizer.this.status = MscRecognizer.State.INITED;
        MscEngine initEngine = MscRecognizer.this.engine;
        initEngine.inited = false;
        initEngine.initParam = MscRecognizer.this.engineParam;
        initEngine.timeout = MscRecognizer.this.timeoutMs;
        break;
      }
      case 2:
        if (MscRecognizer.State.UNINIT != MscRecognizer.this.status)
        {
          finishSession("AppAbort");
          MscRecognizer.this.status = MscRecognizer.State.UNINIT;
          MscRecognizer.this.engine.endSession("unint\000");
          MscRecognizer.this.engine.release();
        }
        break;
      case 3:
      {
        byte[] arrayOfByte = (byte[])paramMessage.obj;
        int j = paramMessage.arg1;
        // Audio is written only during SESSBEGIN and before the final result. After stopAudio
        // moves status to AUDIOEND, later chunks are dropped silently.
        if ((MscRecognizer.this.status == MscRecognizer.State.SESSBEGIN) && (MscRecognizer.this.status != MscRecognizer.State.INITED) && (MscRecognizer.this.status != MscRecognizer.State.ABORT) && (!MscRecognizer.this.resultOver))
        {
          MscEngine audioEngine = MscRecognizer.this.engine;
          // an empty buffer marks the end of the audio
          if ((arrayOfByte == null) && (j == 0) ? !audioEngine.endAudio() : !audioEngine.writeAudio(arrayOfByte, j, 2))
          {
            MscRecognizer.this.statusMessage = "putAudioData error";
            if (MscRecognizer.this.listener != null)
              MscRecognizer.this.listener.onError(MscRecognizer.this.engine.errorCode);
            finishSession("AppAbort");
          }
        }
        break;
      }
      case 4:
      {
        int k = paramMessage.arg1;
        int m = paramMessage.arg2;
        if (MscRecognizer.this.engine != null)
        {
          switch (k)
          {
          case 1:
          {
            MscEngine sceneEngine = MscRecognizer.this.engine;
            sceneEngine.config.language = m;
            // The engine is rebuilt only if it was never inited, or if the personal id changed
            // while no session is running. A change made during a session waits for a later scene
            // change.
            if ((!sceneEngine.inited) || ((sceneEngine.paramChanged) && (sceneEngine.sessionFinished)))
            {
              sceneEngine.release();
              sceneEngine.init();
              sceneEngine.paramChanged = false;
            }
            MscRecognizer.this.semanticManager.language = m;
            break;
          }
          case 11:
            // The result parser's wpgs flag is kept in step with the dwa=wpgs session parameter.
            MscRecognizer.this.engine.config.dwa = m != 0;
            MscRecognizer.this.semanticManager.wpgsEnabled = m != 0;
            break;
          case 12:
            MscRecognizer.this.engine.config.vadEnabled = m != 0;
            break;
          case 13:
            MscRecognizer.this.engine.config.acp = m != 0;
            break;
          case 14:
            MscRecognizer.this.timeoutMs = m;
            MscRecognizer.this.engine.timeout = MscRecognizer.this.timeoutMs;
            break;
          case 15:
            MscRecognizer.this.lafrTimeoutMs = m;
            break;
          case 16:
            MscRecognizer.this.engine.config.wbest = m != 0;
            break;
          case 17:
            MscRecognizer.this.engine.config.vadEos = m;
            break;
          case 18:
            MscRecognizer.this.engine.config.prs = m != 0;
            break;
          case 19:
            MscRecognizer.this.asrEndPending = false;
            break;
          default:
            break;
          }
        }
        break;
      }
      case 5:
      {
        int i8 = paramMessage.arg1;
        int i7 = paramMessage.arg2;
        String str2 = (String)paramMessage.obj;
        if (MscRecognizer.this.engine != null)
        {
          switch (i8)
          {
          case 1:
            MscRecognizer.this.engine.config.uid = str2;
            MscRecognizer.this.semanticManager.uid = str2;
            break;
          case 2:
            MscRecognizer.this.engine.config.userDict = str2;
            break;
          case 3:
            MscRecognizer.this.engine.config.customParam = str2;
            break;
          case 4:
          {
            MscEngine personalEngine = MscRecognizer.this.engine;
            // Null and empty ids count as the same. Any other difference from the current id,
            // including switching between empty and non-empty, marks the engine for re-init.
            if (!TextUtils.isEmpty(str2))
            {
              if (!str2.equals(personalEngine.personalId))
                personalEngine.paramChanged = true;
            }
            else if (!TextUtils.isEmpty(personalEngine.personalId))
              personalEngine.paramChanged = true;
            personalEngine.personalId = str2;
            personalEngine.config.individuation = i7;
            break;
          }
          case 5:
            MscRecognizer.this.engine.config.authIdUser = str2;
            MscRecognizer.this.semanticManager.authId = str2;
            break;
          case 6:
            MscRecognizer.this.engine.config.inputPackage = str2;
            break;
          case 7:
            MscRecognizer.this.engine.config.extraInfo = str2;
            break;
          default:
            break;
          }
        }
        break;
      }
      case 6:
      {
        int i6 = paramMessage.arg1;
        int i7 = paramMessage.arg2;
        MscConfig inputConfig = MscRecognizer.this.engine.config;
        inputConfig.inputType = i6;
        inputConfig.inputAction = i7;
        break;
      }
      case 7:
      {
        Object obj = paramMessage.obj;
        break;
      }
      // Outside a session, INITED only reports stopped, while any other status is reported as
      // error 801007.
      case 8:
        if (MscRecognizer.this.status != MscRecognizer.State.SESSBEGIN)
        {
          if (MscRecognizer.this.status == MscRecognizer.State.INITED)
          {
            if (MscRecognizer.this.listener != null)
              MscRecognizer.this.listener.onStopped();
          }
          else
          {
            MscRecognizer.this.statusMessage = ("stopPutRecordData-mStatus=" + String.valueOf(MscRecognizer.this.status));
            if (MscRecognizer.this.listener != null)
              MscRecognizer.this.listener.onError(801007);
          }
          break;
        }
        // Status changes before endAudio, so audio is refused even if endAudio fails.
        MscRecognizer.this.status = MscRecognizer.State.AUDIOEND;
        if (!MscRecognizer.this.engine.endAudio())
        {
          MscRecognizer.this.statusMessage = "onAsrEnd.endPutData error";
          if (MscRecognizer.this.listener != null)
            MscRecognizer.this.listener.onError(MscRecognizer.this.engine.errorCode);
        }
        break;
      case 9:
        finishSession((String)paramMessage.obj);
        break;
      default:
        break;
      }
    }

    private void finishSession(String paramString)
    {
      // Does nothing in INITED or ABORT, so a second finish for the same session does not end it
      // twice. Returning to INITED allows a new begin.
      if ((MscRecognizer.this.status != MscRecognizer.State.INITED) && (MscRecognizer.this.status != MscRecognizer.State.ABORT))
      {
        MscEngine sessionEngine = MscRecognizer.this.engine;
        if (sessionEngine.sessionHandle != null)
          MSC.QISRSetParam(sessionEngine.sessionHandle, "sessinfo".getBytes(), "".getBytes());
        String str = MscRecognizer.this.engine.endSession(paramString);
        if (MscRecognizer.this.listener != null)
          MscRecognizer.this.listener.onSessionEnd(str);
        MscRecognizer.this.status = MscRecognizer.State.INITED;
      }
    }
  }

  /**
   * Runs on the handler thread through runSync. It resets semantic state, checks status, then
   * inits the engine, begins a native session and registers the callbacks.
   */
  final class BeginSessionTask
    implements Callable<Object>
  {
    MscParam params;
    String userSid;
    int sampleRate;
    boolean newUser;

    BeginSessionTask()
    {
    }

    @Override
    public final Object call()
    {
      SpeechSemanticManagerWrapper manager = MscRecognizer.this.semanticManager;
      // A null or unlisted type falls back to sms.
      InputScene type = null;
      for (InputScene scene : InputScene.values())
        if (scene.name().equals(this.params.getAsrParam()))
          type = scene;
      String str1 = this.params.getCmd();
      String str2 = this.params.getUserText();
      boolean bool1 = this.params.isSpeechAssistMode();
      int[] arrayOfInt = this.params.getCursorInfo();
      manager.mscType = type != null ? type : InputScene.sms;
      manager.cmd = str1;
      manager.userText = str2;
      manager.reset();
      SemanticLogger.enabled = DebugLog.isDebugging();
      // Semantic processing needs cmd, userText and uid all non-empty, and language not 28.
      manager.enabled = ((!TextUtils.isEmpty(str1)) && (!TextUtils.isEmpty(str2)) && (!TextUtils.isEmpty(manager.uid)) && (manager.language != 28));
      manager.commitState = 0;
      manager.history.clear();
      manager.sentenceBuffer.delete(0, manager.sentenceBuffer.length());
      manager.pendingText = "";
      manager.commitCmd = null;
      manager.assistMode = bool1;
      // At least two entries are needed; otherwise -1 marks that there is no cursor.
      if ((arrayOfInt != null) && (arrayOfInt.length >= 2))
      {
        manager.cursorStart = arrayOfInt[0];
        manager.cursorEnd = arrayOfInt[1];
      }
      else
      {
        manager.cursorStart = -1;
        manager.cursorEnd = -1;
      }
      if (manager.defaultProcessor == null)
        manager.defaultProcessor = new SemanticProcessor(manager.resources, manager.context);
      manager.processor = manager.defaultProcessor;
      manager.beginTime = System.currentTimeMillis();
      if (DebugLog.isDebugging())
        DebugLog.info("SpeechSemanticManagerWrapper", "beginSession enable=" + manager.enabled + ", mscType=" + type + ", cmd=" + str1 + ", userText=" + str2 + ", uid=" + manager.uid + ", lang=" + manager.language);
      // Cleared on the caller's MscParam after copying. Reusing the same object begins without cmd
      // or userText unless they are set again.
      this.params.setCmd(null);
      this.params.setUserText(null);
      // Only INITED may begin. The semantic state above has already been reset even when this
      // check fails.
      if (MscRecognizer.this.status != MscRecognizer.State.INITED)
      {
        MscRecognizer.this.statusMessage = ("beginRecognize.mStatus=" + String.valueOf(MscRecognizer.this.status));
        if (MscRecognizer.this.listener != null)
          MscRecognizer.this.listener.onError(801007);
        return Boolean.valueOf(false);
      }
      // Per-session flags are reset before init, so a previous session's resultOver does not block
      // new audio.
      MscRecognizer.this.sampleRate = this.sampleRate;
      MscRecognizer.this.resultOver = false;
      MscRecognizer.this.asrEndPending = true;
      MscRecognizer.this.timeoutCount = 0;
      MscRecognizer.this.statusMessage = null;
      MscRecognizer.this.status = MscRecognizer.State.SESSBEGIN;
      if (MscRecognizer.this.engine.init())
      {
        MscEngine sessionEngine = MscRecognizer.this.engine;
        String str3 = this.params.getAsrParam() != null ? this.params.getAsrParam() : InputScene.sms.toString();
        String str4 = this.userSid;
        int j = MscRecognizer.this.sampleRate;
        int k = MscRecognizer.this.lafrTimeoutMs;
        boolean bool2 = this.newUser;
        MscConfig config = sessionEngine.config;
        int m = sessionEngine.timeout;
        // Every entry ends with a comma, so the type-specific parameter string can be appended
        // last. Optional keys are left out when empty, zero or false.
        StringBuilder localStringBuilder2 = new StringBuilder();
        localStringBuilder2.append("net_type").append("=").append(config.deviceInfo.getNetType().toString()).append(",");
        localStringBuilder2.append("net_subtype").append("=").append(config.deviceInfo.getNetSubtype()).append(",");
        localStringBuilder2.append("timeout").append("=").append(m).append(",");
        localStringBuilder2.append("lafr_timeout").append("=").append(k).append(",");
        localStringBuilder2.append("vad_eos").append("=").append(config.vadEos).append(",");
        localStringBuilder2.append("imei").append("=").append(config.deviceInfo.getImei()).append(",");
        String str5 = config.deviceInfo.getImsi();
        if (!TextUtils.isEmpty(str5))
          localStringBuilder2.append("imsi").append("=").append(str5).append(",");
        localStringBuilder2.append("android_id").append("=").append(config.deviceInfo.getAndroidId()).append(",");
        localStringBuilder2.append("sid").append("=").append(config.getSid()).append(",");
        if (!TextUtils.isEmpty(config.authIdUser))
          localStringBuilder2.append("auth_id_usr").append("=").append(config.authIdUser).append(",");
        localStringBuilder2.append("prs").append("=").append(config.prs ? 1 : 0).append(",");
        if (config.inputType != 0)
          localStringBuilder2.append("input_type").append("=").append(config.inputType).append(",");
        if (config.inputAction != 0)
          localStringBuilder2.append("input_action").append("=").append(config.inputAction).append(",");
        if (!TextUtils.isEmpty(config.inputPackage))
        {
          localStringBuilder2.append("input_pkg").append("=").append(config.inputPackage).append(",");
          CharSequence localCharSequence = AppNameUtils.getAppLabel(config.inputPackage, config.context);
          if (!TextUtils.isEmpty(localCharSequence))
            localStringBuilder2.append("input_name").append("=").append(localCharSequence).append(",");
        }
        if (config.wbest)
          localStringBuilder2.append("wbest").append("=").append(4).append(",");
        if (config.dwa)
          localStringBuilder2.append("dwa").append("=").append("wpgs").append(",");
        if (config.acp)
          localStringBuilder2.append("acp").append("=").append(1).append(",");
        if (bool2)
          localStringBuilder2.append("ime_new_user").append("=").append(1).append(",");
        // Individuation 5 sends 1 and 6 sends 0; any other value leaves the key out.
        if (config.individuation == 5)
          localStringBuilder2.append("individuation").append("=").append(1).append(",");
        else if (config.individuation == 6)
          localStringBuilder2.append("individuation").append("=").append(0).append(",");
        // These four languages also send the client version and a vuid.
        if ((config.language == 19) || (config.language == 20) || (config.language == 23) || (config.language == 24))
        {
          localStringBuilder2.append("vaclientver").append("=").append(config.deviceInfo.clientVersion).append(",");
          localStringBuilder2.append("vuid").append("=").append(config.getSid()).append(",");
        }
        // unknown recognition types keep the raw asr parameter as session parameter
        buildParams:
        {
          // The five listed types pick a string by language and rate. url picks a plain-result
          // string by rate. whisper appends nothing but still uses the built list.
          if ((!InputScene.sms.toString().equals(str3)) && (!InputScene.keyword.toString().equals(str3)) && (!InputScene.other.toString().equals(str3)) && (!InputScene.contact.toString().equals(str3)) && (!InputScene.graydouble.toString().equals(str3)))
          {
            // Any rate other than 16000 gets the 8000 string.
            if (InputScene.url.toString().equals(str3))
              localStringBuilder2.append(j == 16000 ? "ssm=1,sub=asr,rst=plain,auf=audio/L16;rate=16000\000" : "ssm=1,sub=asr,rst=plain,auf=audio/L16;rate=8000\000");
            else if (!InputScene.whisper.toString().equals(str3))
              break buildParams;
          }
          else
          {
            String str8;
            switch (config.language)
            {
            case 0:
              str8 = null;
              break;
            case 1:
              str8 = "ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=cantonese16k\000";
              break;
            case 2:
              str8 = "ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=sms-en16k\000";
              break;
            case 3:
              str8 = "ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=lmz16k\000";
              break;
            case 4:
              str8 = "ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=henanese16k\000";
              break;
            case 5:
              str8 = "ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=dongbeiese16k\000";
              break;
            case 6:
              str8 = "ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=tianjinese16k\000";
              break;
            case 7:
              str8 = "ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=changshanese16k\000";
              break;
            case 8:
              str8 = "ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=shandongnese16k\000";
              break;
            case 9:
              str8 = "ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=wuhanese16k\000";
              break;
            case 10:
              str8 = "ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=hefeinese16k\000";
              break;
            case 11:
              str8 = "ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=nanchangnese16k\000";
              break;
            case 12:
              str8 = "ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=minnanese16k\000";
              break;
            case 13:
              str8 = "ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=shanxinese16k\000";
              break;
            case 14:
              str8 = "ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=nankinese16k\000";
              break;
            case 15:
              str8 = "ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=taiyuanese16k\000";
              break;
            case 16:
              str8 = "ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=shanghainese16k\000";
              break;
            case 17:
              str8 = "ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=guizhounese16k\000";
              break;
            case 18:
              str8 = "ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=hakkanese16k\000";
              break;
            case 19:
              if ((TextUtils.isEmpty(config.authIdUser)) && (!config.isVip()))
                str8 = "sch=1,vascn=translation,from=zh,to=en,ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=sms16k\000";
              else
                str8 = "sch=1,vascn=translation,from=zh,to=en,ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=sms-vip16k\000";
              break;
            case 20:
              str8 = "sch=1,vascn=translation,from=en,to=zh,ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=sms-en16k\000";
              break;
            case 21:
              str8 = "ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=yunnanese16k\000";
              break;
            case 22:
              str8 = "ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=hebeinese16k\000";
              break;
            case 23:
              if ((TextUtils.isEmpty(config.authIdUser)) && (!config.isVip()))
                str8 = "sch=1,vascn=translation,from=zh,to=ja,ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=sms16k\000";
              else
                str8 = "sch=1,vascn=translation,from=zh,to=ja,ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=sms-vip16k\000";
              break;
            case 24:
              if ((TextUtils.isEmpty(config.authIdUser)) && (!config.isVip()))
                str8 = "sch=1,vascn=translation,from=zh,to=ko,ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=sms16k\000";
              else
                str8 = "sch=1,vascn=translation,from=zh,to=ko,ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=sms-vip16k\000";
              break;
            case 25:
              str8 = "ssm=1,sub=iat,auf=audio/L16;rate=16000,language=zh_cn,accent=gansunese,domain=iat\000";
              break;
            case 26:
              str8 = "ssm=1,sub=iat,auf=audio/L16;rate=16000,language=zh_cn,accent=ningxianese,domain=iat\000";
              break;
            case 27:
              str8 = "ssm=1,sub=iat,auf=audio/L16;rate=16000,language=zh_cn,accent=wanbeinese,domain=iat\000";
              break;
            case 29:
              str8 = "ssm=1,sub=iat,auf=audio/L16;rate=16000,language=zh_cn,accent=taiwanese,domain=iat\000";
              break;
            case 30:
              str8 = "ssm=1,sub=iat,auf=audio/L16;rate=16000,language=zh_cn,accent=suzhounese,domain=iat\000";
              break;
            case 31:
              str8 = "ssm=1,sub=iat,clg=1,auf=audio/L16;rate=16000,ent=gray16k\000";
              break;
            case 32:
              str8 = "ssm=1,sub=src,auf=audio/L16;rate=16000,ent=sms16k,dsc=1,scm=idr\000";
              break;
            case 33:
              str8 = "ssm=1,sub=iat,auf=audio/L16;rate=16000\000";
              break;
            case 34:
              str8 = "ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=sms-vip16k\000";
              break;
            default:
              str8 = null;
              break;
            }
            // Precedence, lowest to highest: the language entry, then the sms16k default when the
            // entry is null, then the 8k string for any rate other than 16000, then customParam.
            // For example, language 2 at 8000 Hz yields the sms8k string.
            String str9 = str8;
            if (str9 == null)
              str9 = "ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=sms16k\000";
            if (j != 16000)
              str9 = "ssm=1,sub=iat,auf=audio/L16;rate=8000,ent=sms8k\000";
            if (config.customParam != null)
            {
              str9 = config.customParam;
            }
            else
            {
              // Loading is tried only while customParam is null. If it finds nothing, the choice
              // made above stands.
              config.loadCustomParam();
              if (config.customParam != null)
                str9 = config.customParam;
            }
            localStringBuilder2.append(str9);
          }
          if (DebugLog.isDebugging())
            DebugLog.debug("MscConfig", "sessBegin param = " + localStringBuilder2.toString());
          str3 = localStringBuilder2.toString();
        }
        String str6 = MscConfig.buildLoginParams(str4);
        sessionEngine.sessionParams = str3;
        sessionEngine.sessionFinished = false;
        // The handle and error code both come from the native call's sessionInfo.
        sessionEngine.sessionHandle = MSC.QISRSessionBegin(str6.getBytes(), str3.getBytes(), sessionEngine.sessionInfo);
        sessionEngine.errorCode = sessionEngine.sessionInfo.errorcode;
        boolean began;
        // A session counts as begun only with error code 0 and a non-null handle.
        if ((sessionEngine.errorCode == 0) && (sessionEngine.sessionHandle != null))
        {
          if (DebugLog.isDebugging())
            DebugLog.debug("MscEngine", "SessBeginSessId=" + new String(sessionEngine.sessionHandle));
          began = true;
        }
        else
        {
          began = false;
        }
        if (began)
        {
          MscEngine notifyEngine = MscRecognizer.this.engine;
          // the native layer looks these callbacks up by name
          notifyEngine.errorCode = MSC.QISRRegisterNotify(notifyEngine.sessionHandle, "onRsltCb", "onStusCb", "onErrCb", MscRecognizer.this);
          if (notifyEngine.errorCode == 0)
          {
            if (MscRecognizer.this.listener != null)
              MscRecognizer.this.listener.onBegin();
            return Boolean.valueOf(true);
          }
        }
      }
      // Reached when init, session begin, or notify registration fails. Status returns to INITED
      // so another begin can be attempted.
      MscRecognizer.this.statusMessage = "onAsrBegin error";
      if (MscRecognizer.this.listener != null)
        MscRecognizer.this.listener.onError(MscRecognizer.this.engine.errorCode);
      MscRecognizer.this.status = MscRecognizer.State.INITED;
      return Boolean.valueOf(false);
    }
  }

  public static enum State
  {
    /**
     * UNINIT before init, INITED between sessions, SESSBEGIN while audio is accepted, AUDIOEND
     * after stopAudio.
     */
    UNINIT, INITED, SESSBEGIN, AUDIOEND, ABORT, UPLOADUSERDATA, UPLOADCONTACT;

    private State()
    {
    }
  }
}
