package com.iflytek.inputmethod.aitalk;

import java.io.IOException;
import java.io.InputStream;

/** An API of the server: its path and the converters of its request and response messages. */
public class ApiRequest<Req, Resp> {
  public final String path;

  public final RequestConverter<Req> requestConverter;

  public final ResponseConverter<Resp> responseConverter;

  public ApiRequest(
      String path,
      RequestConverter<Req> requestConverter,
      ResponseConverter<Resp> responseConverter) {
    this.path = path;
    this.requestConverter = requestConverter;
    this.responseConverter = responseConverter;
  }

  /** Turns a message into the bytes sent; the stream's available() is its whole length. */
  public interface RequestConverter<Req> {
    InputStream convert(Req message) throws IOException;
  }

  /** Turns the bytes of a reply into the response. */
  public interface ResponseConverter<Resp> {
    Resp convert(InputStream body);
  }
}
