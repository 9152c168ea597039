/*
 * Runs one WebSocket call and feeds its events back to the caller. enqueue creates a
 * RealWebSocket, builds an HTTP/1.1-only connection config with eventListener attached, and queues
 * the upgrade request. The socket then reports through the BaseCall methods, which time-stamp the
 * shared ConnectionStats and forward converted messages or failures to the ResponseCallback on the
 * listener executor. send and sendBinary convert request bodies and write text or binary frames on
 * the send executor, but only once enqueue has set socket and while canceled is false. cancel,
 * onClosing and the first failure set canceled, after which later failures are ignored.
 */
package com.iflytek.inputmethod.aitalk;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executor;
import okhttp3.Protocol;
import okhttp3.Request;

/** websocket调用 */
public final class WebSocketCall<Req, Resp> extends BaseCall implements Call<Req, Resp> {
  /** 客户端通用参数 */
  private ClientConfig factoryConfig;

  /** 调用参数 */
  CallOptions options;

  /** 发送消息线程池 */
  public Executor sendExecutor;

  /** 回调线程池 */
  private Executor listenerExecutor;

  /** 调用 URL */
  String url;

  /** API 请求 */
  ApiRequest<Req, Resp> request;

  /** API 响应回调 */
  private ResponseCallback<Resp> responseCallback;

  /**
   * Null until the first enqueue; send, sendBinary and cancel check it before acting.
   */
  WebSocket socket;

  /** 调用是否取消 */
  volatile boolean canceled;

  /** 调用监控 */
  ConnectionStats metrics;

  /** 连接事件监听：记录各阶段时间并转发收发字节数 */
  private CallEventListener eventListener =
      new CallEventListener() {
        @Override
        public final void dnsStart() {
          metrics.dnsStart = System.currentTimeMillis();
        }

        @Override
        public final void dnsEnd(List<InetAddress> inetAddresses) {
          metrics.dnsEnd = System.currentTimeMillis();
          metrics.addresses = inetAddresses;
        }

        @Override
        public final void connectEnd() {
          metrics.connectEnd = System.currentTimeMillis();
        }

        // Byte counts go to the options' ByteCountListener when one is set; with no options or
        // listener they are dropped.
        @Override
        public final void onBytesWritten(int bytesCount) {
          ByteCountListener byteCountListener =
              options != null ? options.byteCountListener : null;

          if (byteCountListener != null) {
            byteCountListener.onBytesWritten(bytesCount);
          }
        }

        @Override
        public final void onBytesRead(int bytesCount) {
          ByteCountListener byteCountListener =
              options != null ? options.byteCountListener : null;

          if (byteCountListener != null) {
            byteCountListener.onBytesRead(bytesCount);
          }
        }
      };

  public WebSocketCall(
      ClientConfig factoryConfig,
      String url,
      ApiRequest<Req, Resp> request,
      CallOptions options) {
    this.factoryConfig = factoryConfig;
    this.url = url;
    this.request = request;
    this.options = options;
    // A null options, or a null executor in it, makes runOn run that work on the calling thread.
    this.sendExecutor = options != null ? options.sendExecutor : null;
    this.listenerExecutor = options != null ? options.listenerExecutor : null;

    metrics = new ConnectionStats();
    // A random UUID tags these stats so separate calls can be told apart.
    metrics.id = UUID.randomUUID().toString();
  }

  @Override /* BaseCall */
  public final void onOpen() {
    metrics.openTime = System.currentTimeMillis();
  }

  @Override /* BaseCall */
  public final void onClosing() {
    // Closing only marks the call canceled, which stops further sends and suppresses a later
    // failure report; it records no time.
    canceled = true;
  }

  @Override /* BaseCall */
  public final void onFailure(int code, String reason) {
    // Only the first failure is recorded. This overload updates the stats but does not call the
    // response callback.
    if (canceled) {
      return;
    }

    canceled = true;
    metrics.failTime = System.currentTimeMillis();
    metrics.errorCode = String.valueOf(code);
    metrics.errorMessage = reason;
  }

  @Override /* BaseCall */
  public final void onMessage(String message) {
    ByteArrayInputStream body = new ByteArrayInputStream(message.getBytes(Charset.forName("UTF-8")));

    // The callback is read once into a local, so the runnable uses the one set now; with no
    // callback the message is not converted at all.
    final ResponseCallback<Resp> callback = responseCallback;

    if (callback != null) {
      // Conversion runs on the thread delivering the message; only the callback moves to
      // listenerExecutor.
      final Resp response = request.responseConverter.convert(body);

      /* 回调 */
      runOn(
          listenerExecutor,
          new Runnable() {
            @Override
            public void run() {
              callback.onResponse(response);
            }
          });
    }
  }

  @Override /* BaseCall */
  public final void onFailure(final Throwable t, HttpResponse response) {
    if (canceled) {
      return;
    }

    canceled = true;

    /* 处理网络错误 */
    final Throwable failure;
    final int code;

    // With an HTTP response the code is its status, so a 403 reply gives errorCode "403", and the
    // message combines the response message and body.
    if (response != null) {
      /* 设置异常代码 */
      code = response.code;

      /* 解析异常消息 */
      String body = null;
      // A body that fails to read stays null and the failure is still reported.
      try {
        if (response.body != null) {
          body = response.body.string();
        }
      } catch (IOException e) {
        // Ignored.
      }

      /* 设置异常消息 */
      failure = new Exception("message = " + response.message + ", body = " + body, t);
    } else {
      /* 设置异常代码：连接类异常为 14，其余为 2 */
      if (t instanceof SocketException
          || t instanceof SocketTimeoutException
          || t instanceof UnknownHostException) {
        code = 14;
      } else {
        code = 2;
      }

      /* 设置异常消息 */
      failure = t;
    }

    /* 收集连接信息 */
    metrics.failTime = System.currentTimeMillis();
    metrics.errorCode = String.valueOf(code);
    metrics.errorMessage = failure.getMessage();

    // Addresses carried by a ConnectionException replace those recorded at dnsEnd.
    if (t instanceof ConnectionException) {
      metrics.addresses = ((ConnectionException) t).addresses;
    }

    /* 回调 */
    final ResponseCallback<Resp> callback = responseCallback;

    if (callback != null) {
      runOn(
          listenerExecutor,
          new Runnable() {
            @Override
            public void run() {
              callback.onFailure(code, failure);
            }
          });
    }
  }

  /**
   * Runs on the send executor, or inline when it is null. Nothing is sent before enqueue has
   * created the socket or after cancel; a conversion error fails the socket and is not thrown to
   * the caller.
   */
  @Override /* Call */
  public final Call<Req, Resp> send(final Req requestBody) {
    runOn(
        sendExecutor,
        new Runnable() {
          @Override
          public void run() {
            WebSocket webSocket = socket;
            DataInputStream body = null;

            if (webSocket != null && !canceled) {
              try {
                /* 转化请求消息 */
                body = new DataInputStream(request.requestConverter.convert(requestBody));

                // available() sizes the buffer and readFully fills it; the bytes are then decoded
                // as UTF-8 for a text frame.
                byte[] bodyBytes = new byte[body.available()];

                body.readFully(bodyBytes);

                /* 以文本帧发送 */
                webSocket.send(
                    new String(bodyBytes, 0, bodyBytes.length, Charset.forName("UTF-8")));
              } catch (Exception e) {
                ((RealWebSocket) webSocket).fail(e, null);
              } finally {
                // Closes the converted stream on success and failure alike.
                Util.closeQuietly(body);
              }
            }
          }
        });

    return this;
  }

  @Override /* Call */
  public final Call<Req, Resp> enqueue(ResponseCallback<Resp> responseCallback) {
    // The lock lets only the first caller create the socket; later calls return this and keep the
    // first callback.
    synchronized (this) {
      if (socket == null) {
        this.responseCallback = responseCallback;

        Request request = new Request.Builder().url(url).build();

        metrics.callStart = System.currentTimeMillis();

        socket =
            new RealWebSocket(
                request, this, new Random(), this.factoryConfig.pingIntervalMillis /* 心跳检测 */);

        RealWebSocket webSocket = (RealWebSocket) socket;

        // The listener is set on the socket and, through eventListenerFactory, on the connection
        // config, so timing and byte events reach metrics and the byte listener.
        webSocket.eventListener = eventListener;

        ClientConfig.Builder builder = factoryConfig.newBuilder();

        if (eventListener == null) {
          throw new NullPointerException("eventListener == null");
        }

        builder.eventListenerFactory = EventListeners.factory(eventListener);

        /* 与 HTTP/1.1 建立连接 */
        List<Protocol> protocols = new ArrayList<>(RealWebSocket.PROTOCOLS);

        // The copied protocol list must hold HTTP/1.1 and neither HTTP/1.0 nor null; a breach
        // throws before the connection request is queued.
        if (!protocols.contains(Protocol.HTTP_1_1)) {
          throw new IllegalArgumentException(
              "protocols doesn't contain http/1.1: " + protocols);
        }

        if (protocols.contains(Protocol.HTTP_1_0)) {
          throw new IllegalArgumentException(
              "protocols must not contain http/1.0: " + protocols);
        }

        if (protocols.contains(null)) {
          throw new IllegalArgumentException("protocols must not contain null");
        }

        // SPDY_3 is dropped and the list frozen before it goes into the connection config.
        protocols.remove(Protocol.SPDY_3);

        builder.protocols = Collections.unmodifiableList(protocols);

        ClientConfig connectConfig = builder.build();

        /* 构造连接请求 */
        Request connectRequest =
            webSocket
                .request
                .newBuilder()
                .header("Upgrade", "websocket")
                .header("Connection", "Upgrade")
                .header("Sec-WebSocket-Key", webSocket.key)
                .header("Sec-WebSocket-Version", "13")
                .build();

        /* 建立连接 */
        webSocket.connectCall =
            WebSocketFactory.instance.newWebSocket(connectConfig, connectRequest);
        // The request carries the standard WebSocket upgrade headers, version 13, with the
        // socket's key; RealWebSocketCallback handles the reply.
        webSocket.connectCall.enqueue(new RealWebSocketCallback(webSocket, connectRequest));
      }

      return this;
    }
  }

  @Override /* Call */
  public final Call<Req, Resp> cancel() {
    // failTime is set only if the call was not already canceled, so the time of an earlier failure
    // is kept.
    if (!canceled) {
      metrics.failTime = System.currentTimeMillis();
    }

    canceled = true;

    // Before enqueue there is no socket, and cancel only sets the flag.
    if (socket != null) {
      // Close is requested with a reason before the socket is cancelled.
      socket.close("normal close");
      socket.cancel();
    }

    return this;
  }

  /** Like send, but the message goes as a binary frame. */
  @Override /* Call */
  public final Call<Req, Resp> sendBinary(Req requestBody) {
    // BinaryMessageRunnable makes the same socket and canceled checks as send when it runs.
    runOn(sendExecutor, new BinaryMessageRunnable(this, requestBody));
    return this;
  }

  /** 通过线程池执行 Runnable */
  public static void runOn(Executor executor, Runnable runnable) {
    // With no executor the runnable runs inline, blocking the calling thread until it finishes.
    if (executor != null) {
      executor.execute(runnable);
    } else {
      runnable.run();
    }
  }
}
