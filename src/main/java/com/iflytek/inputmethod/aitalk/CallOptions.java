package com.iflytek.inputmethod.aitalk;

import java.util.Map;
import java.util.concurrent.Executor;

/** Options of one call; a null executor runs its work on the calling thread. */
public class CallOptions {
  /** Runs the sends. */
  public Executor sendExecutor;

  /** Runs the callbacks. */
  public Executor listenerExecutor;

  public ByteCountListener byteCountListener;

  public Map<String, String> queryParams;

  /** ws or wss; null lets the factory's secure flag pick. */
  public String scheme;
}
