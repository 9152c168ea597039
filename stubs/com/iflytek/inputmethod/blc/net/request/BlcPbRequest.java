/*
 * Stand-in for the request library's protobuf request (not available): an HTTP request of the encoded
 * body, with cmd, ver and op as query parameters; the reply is decoded into the body's response type
 * (XxxRequest -> XxxResponse). Network failure is error 802, an HTTP error status 801, a reply that
 * cannot be decoded 803.
 */
package com.iflytek.inputmethod.blc.net.request;

import com.google.protobuf.nano.MessageNano;
import com.iflytek.inputmethod.aitalk.NetRequest;
import com.iflytek.inputmethod.aitalk.RequestError;
import com.iflytek.inputmethod.blc.net.listener.RequestListener;
import com.iflytek.inputmethod.blc.net.manager.RequestManager;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class BlcPbRequest extends BaseBlcRequest {
    private RequestListener listener;
    private String url;
    private int operionType;
    private String version;
    private String cmd;
    private MessageNano body;
    private NetRequest.Method method = NetRequest.Method.POST;

    @Override
    public void send(final long requestId) {
        Request request;
        try {
            HttpUrl target = HttpUrl.get(RequestManager.resolve(url)).newBuilder().addQueryParameter("cmd", cmd)
                    .addQueryParameter("ver", version).addQueryParameter("op", String.valueOf(operionType)).build();
            RequestBody content = method == NetRequest.Method.GET ? null
                    : RequestBody.create(MediaType.get("application/x-protobuf"), MessageNano.toByteArray(body));
            request = new Request.Builder().url(target).method(method.name(), content).build();
        } catch (IllegalArgumentException e) {
            deliver(requestId, null, 802);
            return;
        }
        RequestManager.client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(requestId, null, 802);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody reply = response.body()) {
                    if (!response.isSuccessful()) {
                        deliver(requestId, null, 801);
                        return;
                    }
                    String type = body.getClass().getName().replaceAll("Request$", "Response");
                    MessageNano message = (MessageNano) Class.forName(type).newInstance();
                    deliver(requestId, MessageNano.mergeFrom(message, reply.bytes()), 0);
                } catch (IOException | ReflectiveOperationException e) {
                    deliver(requestId, null, 803);
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void deliver(final long requestId, final Object reply, final int error) {
        RequestManager.post(new Runnable() {
            @Override
            public void run() {
                if (isCancelled() || listener == null) {
                    return;
                }
                if (error == 0) {
                    listener.onSuccess(reply, requestId);
                } else {
                    listener.onError(new RequestError(error), requestId);
                }
                listener.onComplete(requestId);
            }
        });
    }

    public static class Builder {
        private final BlcPbRequest request = new BlcPbRequest();

        public Builder listener(RequestListener listener) {
            request.listener = listener;
            return this;
        }

        public Builder url(String url) {
            request.url = url;
            return this;
        }

        public Builder operionType(int operionType) {
            request.operionType = operionType;
            return this;
        }

        public Builder version(String version) {
            request.version = version;
            return this;
        }

        public Builder cmd(String cmd) {
            request.cmd = cmd;
            return this;
        }

        public Builder body(MessageNano body) {
            request.body = body;
            return this;
        }

        public Builder method(NetRequest.Method method) {
            request.method = method;
            return this;
        }

        public BlcPbRequest build() {
            return request;
        }
    }
}
