package com.iflytek.inputmethod.aitalk;

import okio.ByteString;

/** The socket of a call: sends text and binary frames, closes and cancels. */
public interface WebSocket {
  void send(String text);

  void send(ByteString bytes);

  /** Starts a normal close (code 1000) with the reason. */
  void close(String reason);

  /** Drops the connection at once. */
  void cancel();
}
