/*
 * Builds WebSocketCall objects for a fixed host, port and security flag, and keeps the latest one
 * so getUrl and getMetrics report on it.
 */
package com.iflytek.inputmethod.aitalk;

import java.util.Map;
import okhttp3.HttpUrl;

public final class WebSocketCallFactory implements CallFactory {
  private ClientConfig factoryConfig;
  private String host;
  private int port;
  private boolean secure;
  private CallFactoryListener listener;
  private WebSocketCall call;

  public WebSocketCallFactory(
      ClientConfig factoryConfig, String host, int port, boolean secure) {
    this.factoryConfig = factoryConfig;
    this.host = host;
    this.port = port;
    this.secure = secure;
  }

  @Override /* CallFactory */
  public void setListener(CallFactoryListener callFactoryListener) {
    this.listener = callFactoryListener;
  }

  @Override /* CallFactory */
  public <Req, Resp> Call<Req, Resp> newCall(
      ApiRequest<Req, Resp> request, CallOptions options) {
    // An explicit scheme in options wins; otherwise secure picks wss or ws. options must be
    // non-null.
    String scheme = options.scheme;
    scheme = scheme == null ? (secure ? "wss" : "ws") : scheme;

    // Built as http or https, which leaves out only the default port of the scheme.
    HttpUrl.Builder urlBuilder =
        new HttpUrl.Builder().scheme("wss".equals(scheme) ? "https" : "http").host(host).port(port);

    // A leading slash is removed, so a path of "/v1/iat" is added as "v1/iat".
    String path = request.path;

    if (path.startsWith("/")) {
      path = path.substring(1);
    }

    if (path == null) {
      throw new NullPointerException("pathSegments == null");
    }

    urlBuilder.addPathSegments(path);

    Map<String, String> queryParams = options.queryParams;

    // Query parameters are added in the map's iteration order.
    if (queryParams != null) {
      for (Map.Entry<String, String> entry : queryParams.entrySet()) {
        urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
      }
    }

    String callUrl = urlBuilder.build().toString();

    callUrl = scheme + callUrl.substring(callUrl.indexOf(':'));

    // Each call replaces the stored one, so getMetrics and getUrl describe only the latest call.
    call = new WebSocketCall<>(factoryConfig, callUrl, request, options);

    return call;
  }

  @Override /* CallFactory */
  public ConnectionStats getMetrics() {
    return call.metrics;
  }

  @Override /* CallFactory */
  public String getUrl() {
    // Null before the first newCall.
    return call != null ? call.url : null;
  }
}
