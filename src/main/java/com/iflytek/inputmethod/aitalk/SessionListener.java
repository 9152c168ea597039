/*
 * Callbacks installed through SpeechSession.setListener: start, each result as a ResponseBase,
 * errors as SpeechException, and end.
 */
package com.iflytek.inputmethod.aitalk;

/** 会话调用回调 */
public interface SessionListener {
  void onSessionStart(SpeechSession session);

  void onResult(SpeechSession session, ResponseBase response);
  
  void onError(SpeechSession session, SpeechException error);
  
  void onSessionEnd(SpeechSession session);
}
