package com.iflytek.inputmethod.aitalk;

/** What a call is told of its socket: open, each text message, the close and any failure. */
public abstract class BaseCall {
  public abstract void onOpen();

  public abstract void onMessage(String message);

  /** The server started to close. */
  public abstract void onClosing();

  /** The socket was closed with the code and reason. */
  public abstract void onFailure(int code, String reason);

  /** The socket failed; the response is the server's when it refused the upgrade, else null. */
  public abstract void onFailure(Throwable t, HttpResponse response);
}
