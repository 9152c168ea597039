package com.iflytek.inputmethod.aitalk;

/** Base of the speech sessions: the call factory a session makes its calls with. */
public abstract class AbstractSession implements SpeechSession {
  protected final CallFactory callFactory;

  protected AbstractSession(CallFactory callFactory) {
    this.callFactory = callFactory;
  }
}
