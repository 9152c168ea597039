package com.iflytek.inputmethod.aitalk;

import java.util.List;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;

/** The client that calls are made with: an OkHttp client and its WebSocket ping interval. */
public final class ClientConfig {
  final OkHttpClient client;

  /** Interval of the WebSocket pings; 0 sends none. */
  public final long pingIntervalMillis;

  public ClientConfig(OkHttpClient client) {
    this.client = client;
    this.pingIntervalMillis = client.pingIntervalMillis();
  }

  public Builder newBuilder() {
    return new Builder(client);
  }

  /** Builds a client from another one; the fields set are applied on build. */
  public static final class Builder {
    private final OkHttpClient base;
    private final OkHttpClient.Builder builder;

    /** Hooks of a call's event listener, or null. */
    public EventListeners eventListenerFactory;

    /** Protocols the client may use, or null for the base client's. */
    public List<Protocol> protocols;

    public Builder() {
      this(new OkHttpClient());
    }

    Builder(OkHttpClient base) {
      this.base = base;
      this.builder = base.newBuilder();
    }

    public ClientConfig build() {
      if (protocols != null) {
        builder.protocols(protocols);
      }

      if (eventListenerFactory != null) {
        eventListenerFactory.install(base, builder);
      }

      return new ClientConfig(builder.build());
    }
  }
}
