package com.iflytek.inputmethod.aitalk;

/** Gets a call's converted replies, or its failure. */
public interface ResponseCallback<Resp> {
  void onResponse(Resp response);

  /** The code is 14 for a connection error, 2 for any other error, or the HTTP status. */
  void onFailure(int code, Throwable error);
}
