package com.iflytek.inputmethod.aitalk;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.util.List;
import javax.net.SocketFactory;
import okhttp3.Dns;
import okhttp3.OkHttpClient;

/**
 * Feeds a call's event listener from its client. OkHttp's WebSocket connect turns the client's
 * own EventListener off, so the lookup is seen through the client's Dns and the connect through
 * its sockets.
 */
public final class EventListeners {
  private final CallEventListener listener;

  private EventListeners(CallEventListener listener) {
    this.listener = listener;
  }

  public static EventListeners factory(CallEventListener listener) {
    return new EventListeners(listener);
  }

  /** Wraps the Dns of the client that the builder was made from, and makes its sockets. */
  void install(OkHttpClient client, OkHttpClient.Builder builder) {
    final Dns dns = client.dns();

    builder.dns(
        new Dns() {
          @Override
          public List<InetAddress> lookup(String hostname) throws UnknownHostException {
            listener.dnsStart();
            List<InetAddress> addresses = dns.lookup(hostname);
            listener.dnsEnd(addresses);
            return addresses;
          }
        });
    builder.socketFactory(new ConnectSocketFactory(client.socketFactory()));
  }

  /** Plain sockets that report when they have connected; only createSocket() is OkHttp's. */
  private final class ConnectSocketFactory extends SocketFactory {
    private final SocketFactory delegate;

    ConnectSocketFactory(SocketFactory delegate) {
      this.delegate = delegate;
    }

    @Override
    public Socket createSocket() {
      return new Socket() {
        @Override
        public void connect(SocketAddress endpoint, int timeout) throws IOException {
          super.connect(endpoint, timeout);
          listener.connectEnd();
        }
      };
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
      return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
        throws IOException {
      return delegate.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
      return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(
        InetAddress address, int port, InetAddress localAddress, int localPort)
        throws IOException {
      return delegate.createSocket(address, port, localAddress, localPort);
    }
  }
}
