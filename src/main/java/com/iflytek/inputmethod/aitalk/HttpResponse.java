package com.iflytek.inputmethod.aitalk;

import okhttp3.Response;
import okhttp3.ResponseBody;

/** The status, message and body of an HTTP response, read while OkHttp still holds it open. */
public final class HttpResponse {
  public final int code;
  public final String message;
  public final ResponseBody body;

  HttpResponse(Response response) {
    this.code = response.code();
    this.message = response.message();
    this.body = response.body();
  }
}
