/*
 * Stand-in for the maker's business-logic request library (not available). Requests go out as real
 * HTTP on OkHttp's worker threads; listeners are called on the main looper, never before addRequest
 * returns. The code's hosts under ".example" go to the server set by setServer (this machine's, e.g.
 * the local server in blc.server), whose default is the system property "blc.server".
 */
package com.iflytek.inputmethod.blc.net.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.inputmethod.blc.net.request.BaseBlcRequest;

import java.util.concurrent.atomic.AtomicLong;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public final class RequestManager {
    private static volatile String server = System.getProperty("blc.server");
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final AtomicLong lastId = new AtomicLong();

    private RequestManager() {
    }

    /** The stand-in needs no context. */
    public static void init(Context ctx) {
    }

    /** The base ("http://127.0.0.1:8080") that takes the place of ".example" hosts; null keeps them. */
    public static void setServer(String base) {
        server = base;
    }

    /** The url as it is sent: an ".example" host gives way to the server's scheme, host and port. */
    public static String resolve(String url) {
        HttpUrl parsed = HttpUrl.parse(url);
        if (server == null || parsed == null || !parsed.host().endsWith(".example")) {
            return url;
        }
        String query = parsed.encodedQuery();
        return server + parsed.encodedPath() + (query == null ? "" : "?" + query);
    }

    public static long addRequest(BaseBlcRequest request) {
        long id = lastId.incrementAndGet();
        request.send(id);
        return id;
    }

    public static OkHttpClient client() {
        return CLIENT;
    }

    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
