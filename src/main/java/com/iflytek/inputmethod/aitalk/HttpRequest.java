package com.iflytek.inputmethod.aitalk;

import okhttp3.Request;

/** An HTTP request: OkHttp's, which takes ws and wss URLs as http and https. */
public final class HttpRequest {
  final Request request;

  HttpRequest(Request request) {
    this.request = request;
  }

  public Builder newBuilder() {
    return new Builder(request.newBuilder());
  }

  public static final class Builder {
    private final Request.Builder builder;

    public Builder() {
      this(new Request.Builder());
    }

    Builder(Request.Builder builder) {
      this.builder = builder;
    }

    public Builder url(String url) {
      builder.url(url);
      return this;
    }

    /** Sets the header, replacing any of the same name. */
    public Builder header(String name, String value) {
      builder.header(name, value);
      return this;
    }

    public HttpRequest build() {
      return new HttpRequest(builder.build());
    }
  }
}
