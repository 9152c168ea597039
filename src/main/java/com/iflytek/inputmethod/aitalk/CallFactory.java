package com.iflytek.inputmethod.aitalk;

/** Makes the calls to one server and reports on the latest of them. */
public interface CallFactory {
  void setListener(CallFactoryListener callFactoryListener);

  <Req, Resp> Call<Req, Resp> newCall(ApiRequest<Req, Resp> request, CallOptions options);

  ConnectionStats getMetrics();

  String getUrl();
}
