/*
 * Speech session contract: listener, authorization, start with a SessionContext, stop, fork and
 * RequestMetrics.
 */
package com.iflytek.inputmethod.aitalk;

public interface SpeechSession {
  void setListener(SessionListener listener);
  
  void authorize(AuthParams authArgs);
  
  void start(SessionContext sessionContext);
  
  SessionContext getContext();
  
  void stop();
  
  SpeechSession fork();
  
  RequestMetrics getMetrics();
}
