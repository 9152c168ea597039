package com.iflytek.inputmethod.aitalk;

/** One call: enqueue connects and sets the callback, send sends messages, cancel ends it. */
public interface Call<Req, Resp> {
  /** Sends the message as a text frame. */
  Call<Req, Resp> send(Req requestBody);

  /** Sends the message as a binary frame. */
  Call<Req, Resp> sendBinary(Req requestBody);

  Call<Req, Resp> enqueue(ResponseCallback<Resp> responseCallback);

  Call<Req, Resp> cancel();
}
