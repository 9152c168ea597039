/*
 * Sends one request message as a binary WebSocket frame for a WebSocketCall, as queued by
 * sendBinary. It reads the call's socket and canceled flag when it runs, not when queued, so a
 * message run before enqueue or after cancel is dropped.
 */
package com.iflytek.inputmethod.aitalk;

import java.io.DataInputStream;
import okio.ByteString;

public final class BinaryMessageRunnable implements Runnable {
  final WebSocketCall webSocketCall;
  final Object message;

  public BinaryMessageRunnable(WebSocketCall webSocketCall, Object message) {
    this.webSocketCall = webSocketCall;
    this.message = message;
  }

  @Override /* Runnable */
  public void run() {
    WebSocket webSocket = webSocketCall.socket;
    DataInputStream body = null;

    if (webSocket != null && !webSocketCall.canceled) {
      try {
        /* 转化请求消息 */
        body = new DataInputStream(webSocketCall.request.requestConverter.convert(message));

        // The buffer is sized by what the converted stream reports as available, and readFully
        // fills it exactly.
        byte[] bodyBytes = new byte[body.available()];

        body.readFully(bodyBytes);

        /* 以二进制帧发送 */
        webSocket.send(ByteString.of(bodyBytes));
      } catch (Exception e) {
        ((RealWebSocket) webSocket).fail(e, null);
      } finally {
        // Runs on success and failure alike, so the converted stream is always closed.
        Util.closeQuietly(body);
      }
    }
  }
}
