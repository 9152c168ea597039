/*
 * Runs one streaming speech-recognition session at a time over the native MSC library. Almost all
 * engine work is funnelled onto the RecognizerHandler worker thread: public setters post numbered
 * messages, and beginRecognize runs BeginSessionTask there synchronously. The State field moves
 * from INITED to SESSBEGIN at begin, to AUDIOEND when audio stops, and back to INITED when a
 * session finishes. BeginSessionTask also resets the shared SpeechSemanticManagerWrapper and
 * registers onRsltCb, onStusCb and onErrCb with the native session. Results are parsed per input
 * scene and pass through the manager's commit states before notifyResult hands them to the
 * RecognizerListener.
 */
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

public class MscRecognizer
{
  /**
   * Worker queue through which the public methods reach the engine. While it is null, every
   * posting method does nothing, beginRecognize returns false and getMspSid returns null.
   */
  public RecognizerHandler handler;
  public MscEngine engine;
  public SpeechSemanticManagerWrapper semanticManager;
  private RecognizerListener listener = null;
  /**
   * Overall wait for a result, in milliseconds. Message 1 and option 14 set it and copy it into
   * engine.timeout. onStusCb compares it with timeoutCount * lafrTimeoutMs.
   */
  private int timeoutMs = 5000;
  /**
   * Interval sent to the session as lafr_timeout and used as the length of one timeout tick in
   * onStusCb. With the defaults of 4000 and 5000, one tick gives 4000 and stays silent, while two
   * ticks give 8000 and raise the error.
   */
  private int lafrTimeoutMs = 4000;
  /**
   * Session lifecycle. Only INITED lets a session begin, and audio is written only in SESSBEGIN.
   * After stopAudio moves it to AUDIOEND, a finish via abortWithInfo is needed before the next
   * beginRecognize succeeds.
   */
  private State status = State.UNINIT;
  /**
   * Set once a final result (status 5) has been delivered. From then on queued audio is dropped,
   * until the next successful begin clears it.
   */
  private boolean resultOver = false;
  private String engineParam = null;
  /**
   * Last failure or waiting description. It is only written, never read, within this class.
   */
  private String statusMessage = null;
  /**
   * Copied from the begin task. Any value other than 16000 switches the session to the 8 kHz
   * parameter strings.
   */
  private int sampleRate = 16000;
  private static final byte[] emptyBytes = new byte[0];
  private static final byte[] emptyBuffer = new byte[0];
  /**
   * True from session begin until the first result, an end-of-speech status or option 19. While it
   * is true, the first timeout tick only reports onWaitingResult instead of counting toward the
   * error.
   */
  private boolean asrEndPending = true;
  /**
   * Created once and reused. Each beginRecognize call overwrites all four of its fields before
   * running it.
   */
  private BeginSessionTask beginTask = null;
  /**
   * Number of timeout ticks since the last result callback. It is reset at begin and on every
   * result.
   */
  private int timeoutCount = 0;

  /**
   * Option 1 on message 4. The handler re-initialises the engine when needed and mirrors the
   * language into the semantic manager, whose enabled flag reads it at the next begin.
   */
  public final void setLanguage(int language)
  {
    if (this.handler != null)
      this.handler.sendMessage(this.handler.obtainMessage(4, 1, language));
  }

  /**
   * Takes effect for the next session's lafr_timeout parameter and for the timeout arithmetic in
   * onStusCb.
   */
  public final void setLafrTimeout(int lafrTimeoutMs)
  {
    if (this.handler != null)
      this.handler.sendMessage(this.handler.obtainMessage(4, 15, lafrTimeoutMs));
  }

  /**
   * Blocks the caller until BeginSessionTask has run on the handler thread, so it returns only
   * after the session began or failed. A null result is treated as failure.
   */
  public final boolean beginRecognize(MscParam params, String userSid)
  {
    if (this.handler != null)
    {
      if (this.beginTask == null)
        this.beginTask = new BeginSessionTask();
      this.beginTask.params = params;
      this.beginTask.userSid = userSid;
      this.beginTask.sampleRate = params.getSampleRate();
      this.beginTask.newUser = params.isNewUser();
      Boolean began = (Boolean)HandlerUtils.runSync(this.handler, this.beginTask);
      if (began != null)
        return began.booleanValue();
    }
    return false;
  }

  /**
   * Message 8 ends audio only in SESSBEGIN. In INITED it just reports onStopped, and in any other
   * state it reports error 801007.
   */
  public final void stopAudio()
  {
    if (this.handler != null)
      this.handler.sendEmptyMessage(8);
  }

  /**
   * Message 9 finishes any open session, passing the reason to engine.endSession.
   */
  public final void abortWithInfo(String reason)
  {
    if (this.handler != null)
      this.handler.sendMessage(this.handler.obtainMessage(9, reason));
  }

  /**
   * The array travels in Message.obj by reference, so its contents are read when the handler
   * processes the message, not now. A null array with length 0 ends the audio instead of writing
   * it.
   */
  public final void putAudioData(byte[] data, int length)
  {
    if (this.handler != null)
      this.handler.sendMessage(this.handler.obtainMessage(3, length, 0, data));
  }

  /**
   * Option 19 clears asrEndPending. Timeout ticks then go straight to the elapsed-time check
   * instead of first reporting onWaitingResult.
   */
  public final void disableTimeoutCheck()
  {
    if (this.handler != null)
      this.handler.sendMessage(this.handler.obtainMessage(4, 19, 0));
  }

  /**
   * Reads the session id on the handler thread, so it reflects every message queued before this
   * call.
   */
  public String getMspSid()
  {
    String sid = null;
    if (this.handler != null)
      sid = (String)HandlerUtils.runSync(this.handler, new Callable<Object>()
      {
        @Override
        public final Object call()
        {
          if (MscRecognizer.this.engine != null)
            return MscRecognizer.this.engine.getMspSid();
          return null;
        }
      });
    return sid;
  }

  /**
   * Native status callback. Callbacks for any session id other than the engine's current one are
   * ignored, so a late callback from a finished session has no effect.
   */
  void onStusCb(char[] sessionId, int type, int statusCode, int dataLength, byte[] data)
  {
    if (DebugLog.isDebugging())
      DebugLog.debug("MscRecognizer", "onStusCb type = " + type + ", status = " + statusCode);
    if ((sessionId != null) && (String.valueOf(sessionId).equals(this.engine.getSessionId())))
      if (100000 == type)
      {
        // Counted on every tick, even the first one, which only signals waiting. Example: with
        // 4000 and 5000, a tick after asrEndPending was already cleared gives 1*4000 and stays
        // silent, and the next gives 8000 and raises 800004. Each later tick raises it again.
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
      else if (4 == type)
      {
        this.asrEndPending = false;
        this.statusMessage = "onAsrEnd.getResult maybetimeout";
        if (this.listener != null)
          this.listener.onWaitingResult();
      }
  }

  /**
   * Native result callback. It parses the raw bytes according to the scene chosen at begin, then
   * routes the parsed object by assist mode, the semantic enabled flag and the manager's
   * commitState. Every path ends in notifyResult, commitResult, sendCommitted or processResult.
   */
  void onRsltCb(char[] sessionId, byte[] data, int length, int resultStatus)
  {
    if (DebugLog.isDebugging())
      DebugLog.debug("MscRecognizer", "onRsltCb resultstatus = " + resultStatus);
    if ((sessionId != null) && (String.valueOf(sessionId).equals(this.engine.getSessionId())))
    {
      // Resetting here measures timeouts from the latest result rather than from the start of the
      // session.
      this.timeoutCount = 0;
      this.engine.lastResult = data;
      SpeechSemanticManagerWrapper manager = this.semanticManager;
      // Status 5 is the final result. notifyResult uses the same value to report isLast and to set
      // resultOver.
      boolean over = resultStatus == 5;
      if (DebugLog.isDebugging())
        DebugLog.info("SpeechSemanticManagerWrapper", "onMscResult : " + (data != null ? new String(data) : "null") + " ,is over:" + over);
      Object parsed;
      // The url scene is parsed as plain text. An unhandled scene leaves parsed null, which still
      // reaches notifyResult in the final branch.
      switch (manager.mscType)
      {
      case whisper:
      case sms:
      case contact:
      case other:
      case graydouble:
        parsed = ResultParser.parse(data, over, manager.wpgsEnabled, manager.language, manager.cmd);
        break;
      case url:
        parsed = ResultParser.parsePlain(data, over);
        break;
      case keyword:
      {
        RecognizeResult keywordResult = ResultParser.parse(data, over, manager.wpgsEnabled, manager.language, manager.cmd);
        // Keyword results are parsed like dictation, then have their punctuation replaced with
        // nothing.
        keywordResult.text = AiTalkUtils.replacePunctuation(keywordResult.text, "");
        parsed = keywordResult;
        break;
      }
      default:
        parsed = null;
        break;
      }
      if (DebugLog.isDebugging())
        DebugLog.info("SpeechSemanticManagerWrapper", "onMscResult : " + (data != null ? new String(data) : "null") + ", enable = " + manager.enabled + ", object = " + parsed);
      // Semantic handling applies only outside assist mode, when enabled was set at begin and the
      // parse produced a RecognizeResult.
      if ((!manager.assistMode) && (manager.enabled) && ((parsed instanceof RecognizeResult)))
      {
        RecognizeResult result = (RecognizeResult)parsed;
        if (manager.commitState == 0)
        {
          manager.processResult(result, resultStatus);
        }
        else if (manager.commitState == 3)
        {
          manager.appendSentence(result);
          String sentence = manager.getSentence();
          String lastSentence = manager.sentenceBuffer.toString();
          // Becomes true 3000 ms after the manager's beginTime, which BeginSessionTask stamps.
          boolean timeUp = System.currentTimeMillis() - manager.beginTime >= 3000L;
          Pair<Integer, String> match = SpeechSemanticManagerWrapper.matchCommit(lastSentence, sentence, manager.cmd, result.detail, timeUp, over);
          if (match.first.intValue() == 2)
          {
            if (DebugLog.isDebugging())
              DebugLog.info("SpeechSemanticManagerWrapper", "status = commit -> yes, lastSentence = " + lastSentence + ", sentence = " + sentence + ", cmd = " + match.second + ", over = " + over);
            manager.commitState = 2;
            manager.commitCmd = match.second;
            manager.commitResult(result, resultStatus);
          }
          else if (match.first.intValue() == 1)
          {
            if (DebugLog.isDebugging())
              DebugLog.info("SpeechSemanticManagerWrapper", "status = commit -> no, lastSentence = " + lastSentence + ", sentence = " + sentence + ", over = " + over);
            manager.commitState = 1;
            manager.recognizer.notifyResult(result, resultStatus);
          }
          else
          {
            if (DebugLog.isDebugging())
              DebugLog.info("SpeechSemanticManagerWrapper", "status = commit, lastSentence = " + lastSentence + ", sentence = " + sentence + ", over = " + over);
            manager.recognizer.notifyResult(result, resultStatus);
          }
        }
        else if (manager.commitState == 2)
        {
          manager.sendCommitted(result, resultStatus);
        }
        else
        {
          manager.recognizer.notifyResult(result, resultStatus);
          if (DebugLog.isDebugging())
            DebugLog.info("SpeechSemanticManagerWrapper", "status = no, over = " + over);
        }
      }
      else if ((manager.assistMode) && (((parsed instanceof RecognizeResult)) || ((parsed instanceof AssistResult))))
      {
        if ((parsed instanceof RecognizeResult))
        {
          manager.sendCommitted((RecognizeResult)parsed, resultStatus);
        }
        else if ((parsed instanceof AssistResult))
        {
          AssistResult assistResult = (AssistResult)parsed;
          if (assistResult.items == null)
            manager.recognizer.notifyResult(assistResult, resultStatus);
          else if (assistResult.items.size() == 0)
          {
            manager.recognizer.notifyResult(assistResult, resultStatus);
          }
          else
          {
            manager.appendAssist(assistResult);
            String sentence = manager.getSentence();
            if (DebugLog.isDebugging())
              DebugLog.info("SpeechSemanticManagerWrapper", "assist asrresult, sentence = " + sentence + ", over = " + over);
            manager.recognizer.notifyResult(assistResult, resultStatus);
          }
        }
      }
      else
      {
        // Covers a disabled manager, non-RecognizeResult objects and a null parse.
        manager.recognizer.notifyResult(parsed, resultStatus);
      }
    }
  }

  /**
   * Native error callback for the current session. It reports the code, records it and resets the
   * semantic manager so the next session starts clean.
   */
  void onErrCb(char[] sessionId, int errorCode, byte[] data)
  {
    if (DebugLog.isDebugging())
      DebugLog.debug("MscRecognizer", "onErrCb errorcode = " + errorCode);
    if ((sessionId != null) && (String.valueOf(sessionId).equals(this.engine.getSessionId())))
    {
      if (this.listener != null)
        this.listener.onError(errorCode);
      this.statusMessage = "onErrCb" + errorCode;
      this.semanticManager.reset();
    }
  }

  /**
   * Only statuses 0 (partial) and 5 (final) reach the listener. Both clear asrEndPending, and 5
   * also sets resultOver. Any other status is ignored but still returned. Example: status 5 gives
   * onResult(result, true) and returns 5.
   */
  public final int notifyResult(Object result, int resultStatus)
  {
    switch (resultStatus)
    {
    case 0:
      this.asrEndPending = false;
      if (this.listener != null)
        this.listener.onResult(result, false);
      break;
    case 5:
      this.asrEndPending = false;
      if (this.listener != null)
        this.listener.onResult(result, true);
      this.resultOver = true;
      break;
    default:
      break;
    }
    return resultStatus;
  }

  public final void setRawOption(int value)
  {
    if (this.handler != null)
      this.handler.sendMessage(this.handler.obtainMessage(4, 3, value));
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
   * Message 6 stores both values in the engine config. Each is sent as input_type or input_action
   * at the next begin, and only when it is nonzero.
   */
  public final void setInputType(int inputType, int inputAction)
  {
    if (this.handler != null)
      this.handler.sendMessage(this.handler.obtainMessage(6, inputType, inputAction));
  }

  /**
   * Option 6 on message 5 sets the package. At begin it yields input_pkg and, when a label is
   * found, input_name.
   */
  public final void setInputPackage(String packageName)
  {
    if (this.handler != null)
      this.handler.sendMessage(this.handler.obtainMessage(5, 6, 0, packageName));
  }

  /**
   * Reports synchronously on the caller's thread. The message is recorded only when a listener
   * exists.
   */
  public final void setErrorStatus(int errorCode, String message)
  {
    if (this.listener != null)
    {
      this.listener.onError(errorCode);
      this.statusMessage = message;
    }
  }

  /**
   * Builds the engine and the semantic manager, passing this recognizer to the manager as the
   * target of its notifyResult calls. The handler is not created here.
   */
  public MscRecognizer(Context context, RecognizerListener listener)
  {
    this.engine = new MscEngine(context);
    this.listener = listener;
    this.semanticManager = new SpeechSemanticManagerWrapper(context, this);
  }

  public static final class Counters
  {
    public int first = 0;
    public int second = 0;
    public int third = 0;
    public int fourth = 0;
  }

  /**
   * Runs every engine operation on one worker thread, so configuration, audio and session end are
   * applied in the order they were posted.
   */
  public final class RecognizerHandler extends WorkerHandler
  {
    public RecognizerHandler()
    {
      super("msc", 0);
    }

    @Override
    public final void handleMessage(Message message)
    {
      switch (message.what)
      {
      case 1:
      {
        // Message 1 carries the init parameter string in obj and the timeout in arg1. Clearing
        // engine.inited forces a re-init on the next language change.
        MscRecognizer.this.engineParam = (String)message.obj;
        MscRecognizer.this.timeoutMs = message.arg1;
        MscRecognizer.this.status = MscRecognizer.State.INITED;
        MscEngine initEngine = MscRecognizer.this.engine;
        initEngine.inited = false;
        initEngine.initParam = MscRecognizer.this.engineParam;
        initEngine.timeout = MscRecognizer.this.timeoutMs;
        break;
      }
      case 2:
        // Teardown finishes any open session, then ends and releases the engine whatever its
        // state, leaving UNINIT.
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
        byte[] data = (byte[])message.obj;
        int length = message.arg1;
        // Audio is accepted only while a session is open and no final result has arrived. In
        // INITED, AUDIOEND or UNINIT it is silently dropped.
        if ((MscRecognizer.this.status == MscRecognizer.State.SESSBEGIN) && (MscRecognizer.this.status != MscRecognizer.State.INITED) && (MscRecognizer.this.status != MscRecognizer.State.ABORT) && (!MscRecognizer.this.resultOver))
        {
          MscEngine audioEngine = MscRecognizer.this.engine;
          // an empty buffer marks the end of the audio
          if ((data == null) && (length == 0) ? !audioEngine.endAudio() : !audioEngine.writeAudio(data, length, 2))
          {
            // A failed write or end-of-audio reports the engine's error code and finishes the
            // session, which returns status to INITED.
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
        int option = message.arg1;
        int value = message.arg2;
        if (MscRecognizer.this.engine != null)
        {
          switch (option)
          {
          case 1:
          {
            MscEngine sceneEngine = MscRecognizer.this.engine;
            sceneEngine.config.language = value;
            // The engine is rebuilt when it was never initialised, or when a personal-id change
            // (option 4 of message 5) is pending and the last session has finished.
            if ((!sceneEngine.inited) || ((sceneEngine.paramChanged) && (sceneEngine.sessionFinished)))
            {
              sceneEngine.release();
              sceneEngine.init();
              sceneEngine.paramChanged = false;
            }
            MscRecognizer.this.semanticManager.language = value;
            break;
          }
          case 11:
            // The same flag enables dwa=wpgs in the session params and makes the result parser
            // handle that mode.
            MscRecognizer.this.engine.config.dwa = value != 0;
            MscRecognizer.this.semanticManager.wpgsEnabled = value != 0;
            break;
          case 12:
            MscRecognizer.this.engine.config.vadEnabled = value != 0;
            break;
          case 13:
            MscRecognizer.this.engine.config.acp = value != 0;
            break;
          case 14:
            // Also copied to engine.timeout, which BeginSessionTask sends as the timeout
            // parameter.
            MscRecognizer.this.timeoutMs = value;
            MscRecognizer.this.engine.timeout = MscRecognizer.this.timeoutMs;
            break;
          case 15:
            MscRecognizer.this.lafrTimeoutMs = value;
            break;
          case 16:
            MscRecognizer.this.engine.config.wbest = value != 0;
            break;
          case 17:
            MscRecognizer.this.engine.config.vadEos = value;
            break;
          case 18:
            MscRecognizer.this.engine.config.prs = value != 0;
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
        int option = message.arg1;
        int extra = message.arg2;
        String value = (String)message.obj;
        if (MscRecognizer.this.engine != null)
        {
          switch (option)
          {
          case 1:
            MscRecognizer.this.engine.config.uid = value;
            MscRecognizer.this.semanticManager.uid = value;
            break;
          case 2:
            MscRecognizer.this.engine.config.userDict = value;
            break;
          case 3:
            MscRecognizer.this.engine.config.customParam = value;
            break;
          case 4:
          {
            MscEngine personalEngine = MscRecognizer.this.engine;
            // A change of personal id, including between empty and nonempty, flags paramChanged so
            // a later language change re-initialises. Example: null then "x" flags it, while "x"
            // then "x" does not.
            if (!TextUtils.isEmpty(value))
            {
              if (!value.equals(personalEngine.personalId))
                personalEngine.paramChanged = true;
            }
            else if (!TextUtils.isEmpty(personalEngine.personalId))
              personalEngine.paramChanged = true;
            personalEngine.personalId = value;
            // extra selects the individuation parameter at begin: 5 sends 1, 6 sends 0, and any
            // other value sends nothing.
            personalEngine.config.individuation = extra;
            break;
          }
          // The auth id also picks the vip translation entries and adds auth_id_usr at begin.
          case 5:
            MscRecognizer.this.engine.config.authIdUser = value;
            MscRecognizer.this.semanticManager.authId = value;
            break;
          case 6:
            MscRecognizer.this.engine.config.inputPackage = value;
            break;
          case 7:
            MscRecognizer.this.engine.config.extraInfo = value;
            break;
          default:
            break;
          }
        }
        break;
      }
      case 6:
      {
        int inputType = message.arg1;
        int inputAction = message.arg2;
        MscConfig inputConfig = MscRecognizer.this.engine.config;
        inputConfig.inputType = inputType;
        inputConfig.inputAction = inputAction;
        break;
      }
      case 7:
      {
        break;
      }
      case 8:
        // Outside SESSBEGIN nothing is sent to the engine. INITED counts as a clean stop, and any
        // other state is an error.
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
        // Status moves to AUDIOEND before endAudio, so later audio messages are dropped even if
        // ending fails.
        MscRecognizer.this.status = MscRecognizer.State.AUDIOEND;
        if (!MscRecognizer.this.engine.endAudio())
        {
          MscRecognizer.this.statusMessage = "onAsrEnd.endPutData error";
          if (MscRecognizer.this.listener != null)
            MscRecognizer.this.listener.onError(MscRecognizer.this.engine.errorCode);
        }
        break;
      case 9:
        finishSession((String)message.obj);
        break;
      default:
        break;
      }
    }

    /**
     * Ends the native session only when one may be open, i.e. not in INITED or ABORT. A second
     * call is therefore harmless once status is INITED. The engine's end-session info goes to
     * onSessionEnd.
     */
    private void finishSession(String reason)
    {
      if ((MscRecognizer.this.status != MscRecognizer.State.INITED) && (MscRecognizer.this.status != MscRecognizer.State.ABORT))
      {
        MscEngine sessionEngine = MscRecognizer.this.engine;
        if (sessionEngine.sessionHandle != null)
          MSC.QISRSetParam(sessionEngine.sessionHandle, "sessinfo".getBytes(), "".getBytes());
        String info = MscRecognizer.this.engine.endSession(reason);
        if (MscRecognizer.this.listener != null)
          MscRecognizer.this.listener.onSessionEnd(info);
        MscRecognizer.this.status = MscRecognizer.State.INITED;
      }
    }
  }

  /**
   * Executed on the handler thread by beginRecognize. It returns Boolean true only when the
   * session began and its callbacks were registered.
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
      // Scene names are unique, so at most one constant matches the asr parameter.
      for (InputScene scene : InputScene.values())
        if (scene.name().equals(this.params.getAsrParam()))
          type = scene;
      String cmd = this.params.getCmd();
      String userText = this.params.getUserText();
      boolean assistMode = this.params.isSpeechAssistMode();
      int[] cursorInfo = this.params.getCursorInfo();
      manager.mscType = type != null ? type : InputScene.sms;
      manager.cmd = cmd;
      manager.userText = userText;
      manager.reset();
      SemanticLogger.enabled = DebugLog.isDebugging();
      // Semantic handling needs a command, user text and a uid, and is off for language 28.
      manager.enabled = ((!TextUtils.isEmpty(cmd)) && (!TextUtils.isEmpty(userText)) && (!TextUtils.isEmpty(manager.uid)) && (manager.language != 28));
      manager.commitState = 0;
      manager.history.clear();
      manager.sentenceBuffer.delete(0, manager.sentenceBuffer.length());
      manager.pendingText = "";
      manager.commitCmd = null;
      manager.assistMode = assistMode;
      // Fewer than two cursor values mark the cursor as unknown with -1 on both ends.
      if ((cursorInfo != null) && (cursorInfo.length >= 2))
      {
        manager.cursorStart = cursorInfo[0];
        manager.cursorEnd = cursorInfo[1];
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
        DebugLog.info("SpeechSemanticManagerWrapper", "beginSession enable=" + manager.enabled + ", mscType=" + type + ", cmd=" + cmd + ", userText=" + userText + ", uid=" + manager.uid + ", lang=" + manager.language);
      // Clearing these means a reused MscParam supplies no command or text to the next session
      // unless they are set again.
      this.params.setCmd(null);
      this.params.setUserText(null);
      if (MscRecognizer.this.status != MscRecognizer.State.INITED)
      {
        MscRecognizer.this.statusMessage = ("beginRecognize.mStatus=" + String.valueOf(MscRecognizer.this.status));
        if (MscRecognizer.this.listener != null)
          MscRecognizer.this.listener.onError(801007);
        return Boolean.valueOf(false);
      }
      // Per-session flags are reset and SESSBEGIN set before engine init. Failure paths put status
      // back to INITED.
      MscRecognizer.this.sampleRate = this.sampleRate;
      MscRecognizer.this.resultOver = false;
      MscRecognizer.this.asrEndPending = true;
      MscRecognizer.this.timeoutCount = 0;
      MscRecognizer.this.statusMessage = null;
      MscRecognizer.this.status = MscRecognizer.State.SESSBEGIN;
      if (MscRecognizer.this.engine.init())
      {
        MscEngine sessionEngine = MscRecognizer.this.engine;
        // A missing asr parameter is treated as the sms scene, matching the fallback for
        // manager.mscType.
        String sessionParams = this.params.getAsrParam() != null ? this.params.getAsrParam() : InputScene.sms.toString();
        String sid = this.userSid;
        int rate = MscRecognizer.this.sampleRate;
        int lafrTimeout = MscRecognizer.this.lafrTimeoutMs;
        boolean newUser = this.newUser;
        MscConfig config = sessionEngine.config;
        int timeout = sessionEngine.timeout;
        // Each entry is written as key=value followed by a comma, and the recognition string is
        // appended last.
        StringBuilder builder = new StringBuilder();
        builder.append("net_type").append("=").append(config.deviceInfo.getNetType().toString()).append(",");
        builder.append("net_subtype").append("=").append(config.deviceInfo.getNetSubtype()).append(",");
        builder.append("timeout").append("=").append(timeout).append(",");
        builder.append("lafr_timeout").append("=").append(lafrTimeout).append(",");
        builder.append("vad_eos").append("=").append(config.vadEos).append(",");
        builder.append("imei").append("=").append(config.deviceInfo.getImei()).append(",");
        String imsi = config.deviceInfo.getImsi();
        if (!TextUtils.isEmpty(imsi))
          builder.append("imsi").append("=").append(imsi).append(",");
        builder.append("android_id").append("=").append(config.deviceInfo.getAndroidId()).append(",");
        builder.append("sid").append("=").append(config.getSid()).append(",");
        if (!TextUtils.isEmpty(config.authIdUser))
          builder.append("auth_id_usr").append("=").append(config.authIdUser).append(",");
        builder.append("prs").append("=").append(config.prs ? 1 : 0).append(",");
        if (config.inputType != 0)
          builder.append("input_type").append("=").append(config.inputType).append(",");
        if (config.inputAction != 0)
          builder.append("input_action").append("=").append(config.inputAction).append(",");
        if (!TextUtils.isEmpty(config.inputPackage))
        {
          builder.append("input_pkg").append("=").append(config.inputPackage).append(",");
          CharSequence appLabel = AppNameUtils.getAppLabel(config.inputPackage, config.context);
          if (!TextUtils.isEmpty(appLabel))
            builder.append("input_name").append("=").append(appLabel).append(",");
        }
        if (config.wbest)
          builder.append("wbest").append("=").append(4).append(",");
        if (config.dwa)
          builder.append("dwa").append("=").append("wpgs").append(",");
        if (config.acp)
          builder.append("acp").append("=").append(1).append(",");
        if (newUser)
          builder.append("ime_new_user").append("=").append(1).append(",");
        if (config.individuation == 5)
          builder.append("individuation").append("=").append(1).append(",");
        else if (config.individuation == 6)
          builder.append("individuation").append("=").append(0).append(",");
        // These are the same languages whose parameter strings below request translation.
        if ((config.language == 19) || (config.language == 20) || (config.language == 23) || (config.language == 24))
        {
          builder.append("vaclientver").append("=").append(config.deviceInfo.clientVersion).append(",");
          builder.append("vuid").append("=").append(config.getSid()).append(",");
        }
        // unknown recognition types keep the raw asr parameter as session parameter
        buildParams:
        {
          // Scenes sms, keyword, other, contact and graydouble take the language table. url
          // appends its plain-text string. whisper appends nothing further but still uses the
          // built string.
          if ((!InputScene.sms.toString().equals(sessionParams)) && (!InputScene.keyword.toString().equals(sessionParams)) && (!InputScene.other.toString().equals(sessionParams)) && (!InputScene.contact.toString().equals(sessionParams)) && (!InputScene.graydouble.toString().equals(sessionParams)))
          {
            if (InputScene.url.toString().equals(sessionParams))
              builder.append(rate == 16000 ? "ssm=1,sub=asr,rst=plain,auf=audio/L16;rate=16000\000" : "ssm=1,sub=asr,rst=plain,auf=audio/L16;rate=8000\000");
            else if (!InputScene.whisper.toString().equals(sessionParams))
              break buildParams;
          }
          else
          {
            String languageParam;
            // Language 0 and unlisted values fall back to the sms16k string. For 19, 23 and 24, a
            // nonempty auth id or vip status selects the sms-vip16k entry.
            switch (config.language)
            {
            case 0:
              languageParam = null;
              break;
            case 1:
              languageParam = "ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=cantonese16k\000";
              break;
            case 2:
              languageParam = "ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=sms-en16k\000";
              break;
            case 3:
              languageParam = "ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=lmz16k\000";
              break;
            case 4:
              languageParam = "ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=henanese16k\000";
              break;
            case 5:
              languageParam = "ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=dongbeiese16k\000";
              break;
            case 6:
              languageParam = "ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=tianjinese16k\000";
              break;
            case 7:
              languageParam = "ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=changshanese16k\000";
              break;
            case 8:
              languageParam = "ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=shandongnese16k\000";
              break;
            case 9:
              languageParam = "ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=wuhanese16k\000";
              break;
            case 10:
              languageParam = "ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=hefeinese16k\000";
              break;
            case 11:
              languageParam = "ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=nanchangnese16k\000";
              break;
            case 12:
              languageParam = "ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=minnanese16k\000";
              break;
            case 13:
              languageParam = "ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=shanxinese16k\000";
              break;
            case 14:
              languageParam = "ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=nankinese16k\000";
              break;
            case 15:
              languageParam = "ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=taiyuanese16k\000";
              break;
            case 16:
              languageParam = "ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=shanghainese16k\000";
              break;
            case 17:
              languageParam = "ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=guizhounese16k\000";
              break;
            case 18:
              languageParam = "ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=hakkanese16k\000";
              break;
            case 19:
              if ((TextUtils.isEmpty(config.authIdUser)) && (!config.isVip()))
                languageParam = "sch=1,vascn=translation,from=zh,to=en,ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=sms16k\000";
              else
                languageParam = "sch=1,vascn=translation,from=zh,to=en,ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=sms-vip16k\000";
              break;
            case 20:
              languageParam = "sch=1,vascn=translation,from=en,to=zh,ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=sms-en16k\000";
              break;
            case 21:
              languageParam = "ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=yunnanese16k\000";
              break;
            case 22:
              languageParam = "ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=hebeinese16k\000";
              break;
            case 23:
              if ((TextUtils.isEmpty(config.authIdUser)) && (!config.isVip()))
                languageParam = "sch=1,vascn=translation,from=zh,to=ja,ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=sms16k\000";
              else
                languageParam = "sch=1,vascn=translation,from=zh,to=ja,ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=sms-vip16k\000";
              break;
            case 24:
              if ((TextUtils.isEmpty(config.authIdUser)) && (!config.isVip()))
                languageParam = "sch=1,vascn=translation,from=zh,to=ko,ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=sms16k\000";
              else
                languageParam = "sch=1,vascn=translation,from=zh,to=ko,ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=sms-vip16k\000";
              break;
            case 25:
              languageParam = "ssm=1,sub=iat,auf=audio/L16;rate=16000,language=zh_cn,accent=gansunese,domain=iat\000";
              break;
            case 26:
              languageParam = "ssm=1,sub=iat,auf=audio/L16;rate=16000,language=zh_cn,accent=ningxianese,domain=iat\000";
              break;
            case 27:
              languageParam = "ssm=1,sub=iat,auf=audio/L16;rate=16000,language=zh_cn,accent=wanbeinese,domain=iat\000";
              break;
            case 29:
              languageParam = "ssm=1,sub=iat,auf=audio/L16;rate=16000,language=zh_cn,accent=taiwanese,domain=iat\000";
              break;
            case 30:
              languageParam = "ssm=1,sub=iat,auf=audio/L16;rate=16000,language=zh_cn,accent=suzhounese,domain=iat\000";
              break;
            case 31:
              languageParam = "ssm=1,sub=iat,clg=1,auf=audio/L16;rate=16000,ent=gray16k\000";
              break;
            case 32:
              languageParam = "ssm=1,sub=src,auf=audio/L16;rate=16000,ent=sms16k,dsc=1,scm=idr\000";
              break;
            case 33:
              languageParam = "ssm=1,sub=iat,auf=audio/L16;rate=16000\000";
              break;
            case 34:
              languageParam = "ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=sms-vip16k\000";
              break;
            default:
              languageParam = null;
              break;
            }
            String recognitionParam = languageParam;
            if (recognitionParam == null)
              recognitionParam = "ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=sms16k\000";
            // A rate other than 16000 replaces any language choice with the 8 kHz string.
            if (rate != 16000)
              recognitionParam = "ssm=1,sub=iat,auf=audio/L16;rate=8000,ent=sms8k\000";
            // A custom parameter, whether already set or loaded now, overrides both the language
            // and the rate choice.
            if (config.customParam != null)
            {
              recognitionParam = config.customParam;
            }
            else
            {
              config.loadCustomParam();
              if (config.customParam != null)
                recognitionParam = config.customParam;
            }
            builder.append(recognitionParam);
          }
          if (DebugLog.isDebugging())
            DebugLog.debug("MscConfig", "sessBegin param = " + builder.toString());
          sessionParams = builder.toString();
        }
        // The login parameters come from the caller's sid. The session string built above goes to
        // QISRSessionBegin alongside them.
        String loginParams = MscConfig.buildLoginParams(sid);
        sessionEngine.sessionParams = sessionParams;
        sessionEngine.sessionFinished = false;
        sessionEngine.sessionHandle = MSC.QISRSessionBegin(loginParams.getBytes(), sessionParams.getBytes(), sessionEngine.sessionInfo);
        // The native call reports its status through sessionInfo. Success needs both a zero code
        // and a non-null handle.
        sessionEngine.errorCode = sessionEngine.sessionInfo.errorcode;
        boolean began;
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
      // Shared failure path for engine init, session begin and callback registration. It reports
      // engine.errorCode and returns to INITED so a new begin can be tried.
      MscRecognizer.this.statusMessage = "onAsrBegin error";
      if (MscRecognizer.this.listener != null)
        MscRecognizer.this.listener.onError(MscRecognizer.this.engine.errorCode);
      MscRecognizer.this.status = MscRecognizer.State.INITED;
      return Boolean.valueOf(false);
    }
  }

  /**
   * Within this class only UNINIT, INITED, SESSBEGIN and AUDIOEND are assigned. ABORT is only
   * tested.
   */
  public static enum State
  {
    UNINIT, INITED, SESSBEGIN, AUDIOEND, ABORT, UPLOADUSERDATA, UPLOADCONTACT;

    private State()
    {
    }
  }
}
