/*
 * Passes OkHttp's WebSocketListener events for one RealWebSocket on to that socket's BaseCall and
 * CallEventListener. Opens, closings and text messages go to the call. Every received frame's size
 * goes to the event listener. Both a normal close and a failure reach the call through onFailure.
 */
package com.iflytek.inputmethod.aitalk;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocketListener;
import okio.ByteString;

/** OkHttp's listener of one RealWebSocket: hands its events on and counts the bytes read. */
public final class RealWebSocketCallback extends WebSocketListener {
  final RealWebSocket webSocket;

  /** The request is the one the socket's connect call sends. */
  public RealWebSocketCallback(RealWebSocket webSocket, Request request) {
    this.webSocket = webSocket;
  }

  @Override
  public void onOpen(okhttp3.WebSocket socket, Response response) {
    webSocket.listener.onOpen();
  }

  @Override
  public void onMessage(okhttp3.WebSocket socket, String text) {
    // Counts the text as UTF-8 bytes, the same way RealWebSocket.send counts outgoing text; for
    // example "héllo" counts 6.
    webSocket.eventListener.onBytesRead(ByteString.encodeUtf8(text).size());
    webSocket.listener.onMessage(text);
  }

  @Override
  public void onMessage(okhttp3.WebSocket socket, ByteString bytes) {
    // Binary frames are only counted; nothing reaches the call.
    webSocket.eventListener.onBytesRead(bytes.size());
  }

  @Override
  public void onClosing(okhttp3.WebSocket socket, int code, String reason) {
    webSocket.listener.onClosing();
  }

  @Override
  public void onClosed(okhttp3.WebSocket socket, int code, String reason) {
    // A completed close reaches the call's failure path, with OkHttp's close code and reason.
    webSocket.listener.onFailure(code, reason);
  }

  @Override
  public void onFailure(okhttp3.WebSocket socket, Throwable t, Response response) {
    // Wraps the response when OkHttp has one, otherwise passes null.
    webSocket.listener.onFailure(t, response != null ? new HttpResponse(response) : null);
  }
}
