/*
 * Runs WebSocketCallFactory against a MockWebServer on the loopback address. Each call is built
 * from an ApiRequest that encodes a String to UTF-8 and decodes a reply body back to a String, and
 * a callback puts each reply, or each failure as "code message", into a queue that the tests poll
 * with timeouts. The tests cover a full exchange with timing metrics and cancellation, an HTTP
 * error and a refused connection with their codes, and the URL built from host, port, path and
 * query.
 */
package com.iflytek.inputmethod.aitalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import okhttp3.Response;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.ByteString;
import org.junit.After;
import org.junit.Test;

public class WebSocketCallFactoryTest {
  private final MockWebServer server = new MockWebServer();
  private final BlockingQueue<Object> replies = new LinkedBlockingQueue<>();

  private final ApiRequest<String, String> request =
      new ApiRequest<>(
          "/v1/iat",
          message -> new ByteArrayInputStream(message.getBytes(StandardCharsets.UTF_8)),
          body -> new Scanner(body, "UTF-8").useDelimiter("\\A").next());

  private final ResponseCallback<String> callback =
      new ResponseCallback<String>() {
        @Override
        public void onResponse(String response) {
          replies.add(response);
        }

        @Override
        public void onFailure(int code, Throwable error) {
          // Failures become one string of code, space and message, so a test can compare it whole
          // or by prefix.
          replies.add(code + " " + error.getMessage());
        }
      };

  @After
  public void tearDown() throws Exception {
    // Stops the server after each test so its port and threads are released.
    server.shutdown();
  }

  private WebSocketCallFactory factory(String host, int port, boolean secure) {
    return new WebSocketCallFactory(new ClientConfig.Builder().build(), host, port, secure);
  }

  @Test
  public void callSendsTextAndBinaryFramesAndConvertsTheReply() throws Exception {
    final BlockingQueue<String> serverSaw = new LinkedBlockingQueue<>();
    server.enqueue(
        new MockResponse()
            .withWebSocketUpgrade(
                new WebSocketListener() {
                  // Counts the binary bytes received so the text reply can report them; "pcm16" is
                  // five bytes, hence "after 5 bytes".
                  private int audioBytes;

                  @Override
                  public void onMessage(okhttp3.WebSocket socket, ByteString bytes) {
                    audioBytes += bytes.size();
                  }

                  @Override
                  public void onMessage(okhttp3.WebSocket socket, String text) {
                    socket.send(text.toUpperCase() + " after " + audioBytes + " bytes");
                  }

                  @Override
                  public void onClosing(okhttp3.WebSocket socket, int code, String reason) {
                    serverSaw.add("closing " + code);
                    // A peer answers the close; MockWebServer holds the connection until then.
                    socket.close(code, null);
                  }

                  @Override
                  public void onFailure(okhttp3.WebSocket socket, Throwable t, Response r) {
                    serverSaw.add("dropped");
                  }
                }));
    // Port 0 lets the system choose a free port, read back with getPort().
    server.start(InetAddress.getByName("127.0.0.1"), 0);
    WebSocketCallFactory factory = factory("127.0.0.1", server.getPort(), false);
    CallOptions options = new CallOptions();
    options.queryParams = Collections.singletonMap("lang", "en");

    Call<String, String> call = factory.newCall(request, options).enqueue(callback);
    // Binary is sent before text, so the server's count is complete when it answers the text
    // frame.
    call.sendBinary("pcm16").send("end");

    assertEquals("END after 5 bytes", replies.poll(5, TimeUnit.SECONDS));
    assertEquals("/v1/iat?lang=en", server.takeRequest().getPath());
    assertEquals("ws://127.0.0.1:" + server.getPort() + "/v1/iat?lang=en", factory.getUrl());
    ConnectionStats metrics = factory.getMetrics();
    assertEquals(InetAddress.getByName("127.0.0.1"), metrics.addresses.get(0));
    // The timestamps must run in order from call start through DNS and connect to the socket
    // opening.
    assertTrue(metrics.callStart <= metrics.dnsStart && metrics.dnsStart <= metrics.dnsEnd);
    assertTrue(metrics.dnsEnd <= metrics.connectEnd && metrics.connectEnd <= metrics.openTime);

    // Cancelling closes the socket: the server sees a close or a drop, the failure time is
    // recorded, and the callback gets no reply afterwards, which the empty 200 ms poll checks.
    call.cancel();
    assertTrue(serverSaw.poll(5, TimeUnit.SECONDS) != null);
    assertTrue(metrics.failTime > 0);
    assertEquals(null, replies.poll(200, TimeUnit.MILLISECONDS));
  }

  @Test
  public void refusedConnectionAndHttpErrorGiveTheirCodes() throws Exception {
    server.enqueue(new MockResponse().setResponseCode(500).setBody("busy"));
    server.start(InetAddress.getByName("127.0.0.1"), 0);

    WebSocketCallFactory failing = factory("127.0.0.1", server.getPort(), false);
    failing.newCall(request, new CallOptions()).enqueue(callback);
    // A 500 in place of an upgrade reaches onFailure with the status code and a message holding
    // the reason and the body.
    assertEquals("500 message = Server Error, body = busy", replies.poll(5, TimeUnit.SECONDS));

    int port = server.getPort();
    // The port is kept before the server is shut, so the second factory connects to a port that no
    // longer listens.
    server.shutdown();
    WebSocketCallFactory refused = factory("127.0.0.1", port, false);
    refused.newCall(request, new CallOptions()).enqueue(callback);
    // A refused connection reports code 14 both to the callback and in the metrics' errorCode.
    assertTrue(((String) replies.poll(5, TimeUnit.SECONDS)).startsWith("14 "));
    assertEquals("14", refused.getMetrics().errorCode);
  }

  @Test
  public void urlKeepsTheGivenPortAndReplacesOnlyTheScheme() {
    CallOptions options = new CallOptions();
    options.queryParams = Collections.singletonMap("cb", "http");
    ApiRequest<String, String> gateway = new ApiRequest<>("/http-gw", null, null);

    WebSocketCallFactory plain = factory("example.com", 443, false);
    // newCall without enqueue already builds the URL; the scheme follows the secure flag only, and
    // 443 or 80 are kept as given.
    plain.newCall(gateway, options);
    assertEquals("ws://example.com:443/http-gw?cb=http", plain.getUrl());

    WebSocketCallFactory secure = factory("example.com", 80, true);
    secure.newCall(gateway, options);
    assertEquals("wss://example.com:80/http-gw?cb=http", secure.getUrl());
  }
}
