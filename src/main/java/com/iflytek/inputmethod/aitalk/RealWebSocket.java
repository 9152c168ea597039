package com.iflytek.inputmethod.aitalk;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import okhttp3.Protocol;
import okhttp3.Request;
import okio.ByteString;

/**
 * A call's WebSocket over OkHttp's: connectCall opens it, frames sent before the open wait in
 * OkHttp's queue, and each frame's size goes to the event listener.
 */
public final class RealWebSocket implements WebSocket {
  /** A WebSocket upgrade is made over HTTP/1.1 only. */
  static final List<Protocol> PROTOCOLS = Collections.singletonList(Protocol.HTTP_1_1);

  /** The request before the upgrade headers. */
  final Request request;

  final BaseCall listener;

  /** Sec-WebSocket-Key of the upgrade; OkHttp writes its own over it. */
  final String key;

  CallEventListener eventListener;

  WebSocketFactory.ConnectCall connectCall;

  /** OkHttp's socket, set when connectCall is enqueued. */
  volatile okhttp3.WebSocket socket;

  /** OkHttp pings at its client's interval, which is the ping interval given here. */
  public RealWebSocket(
      Request request, BaseCall listener, Random random, long pingIntervalMillis) {
    this.request = request;
    this.listener = listener;

    byte[] nonce = new byte[16];
    random.nextBytes(nonce);
    this.key = ByteString.of(nonce).base64();
  }

  @Override /* WebSocket */
  public void send(String text) {
    if (socket.send(text)) {
      eventListener.onBytesWritten(text.getBytes(Charset.forName("UTF-8")).length);
    }
  }

  @Override /* WebSocket */
  public void send(ByteString bytes) {
    if (socket.send(bytes)) {
      eventListener.onBytesWritten(bytes.size());
    }
  }

  @Override /* WebSocket */
  public void close(String reason) {
    socket.close(1000, reason);
  }

  @Override /* WebSocket */
  public void cancel() {
    socket.cancel();
  }

  /** Reports the failure to the call and drops the connection. */
  void fail(Exception e, HttpResponse response) {
    listener.onFailure(e, response);
    socket.cancel();
  }
}
