package com.iflytek.inputmethod.aitalk;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Makes the connect calls that open WebSockets through OkHttp. */
public final class WebSocketFactory {
  public static final WebSocketFactory instance = new WebSocketFactory();

  public ConnectCall newWebSocket(ClientConfig config, Request request) {
    return new ConnectCall(config.client, request);
  }

  /** The upgrade of one request on one client; enqueue starts it. */
  public static final class ConnectCall {
    private final OkHttpClient client;
    private final Request request;

    ConnectCall(OkHttpClient client, Request request) {
      this.client = client;
      this.request = request;
    }

    /** Opens OkHttp's socket for the callback's RealWebSocket, which it then tells of events. */
    public void enqueue(RealWebSocketCallback callback) {
      callback.webSocket.socket = client.newWebSocket(request, callback);
    }
  }
}
