/*
 * Resolves host names by first asking the HTTP DNS service chosen by HttpDnsFactory for an IP. If
 * that service gives no IP or throws, it falls back to HttpDnsResolvable.SYSTEM. One instance is
 * kept, and it uses the context passed on the first getInstance call.
 */
package com.iflytek.inputmethod.aitalk;

import android.content.Context;

import com.iflytek.inputmethod.blc.net.httpdns.HttpDnsFactory;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

/**
 * Http调度解析
 */
public final class HttpDnsResolver implements HttpDnsResolvable{

    private static HttpDnsResolver instance;

    private Context context;

    private HttpDnsResolver(Context context){
        this.context = context;
    }

    public static synchronized HttpDnsResolver getInstance(Context context) {
        if (instance == null) {
            instance = new HttpDnsResolver(context);
        }
        return instance;
    }

    @Override
    public final List<InetAddress> lookup(String hostname) throws UnknownHostException {
        String ip = null;
        try {
            ip = HttpDnsFactory.getService(context, HttpDnsFactory.useDripHttpDns()).getIpByHost(hostname);
        } catch (Exception e) {
            //ignore exception
        }
        List<InetAddress> inetAddresses = null;
        if (ip != null) {
            // InetAddress.getAllByName turns the returned IP string into addresses, and an
            // UnknownHostException from it is thrown to the caller.
            inetAddresses = Arrays.asList(InetAddress.getAllByName(ip));
            if (DebugLog.isDebugging()) {
                DebugLog.d("OkHttpDns", "inetAddresses:" + inetAddresses);
            }
        } else {
            inetAddresses = HttpDnsResolvable.SYSTEM.lookup(hostname);
        }
        return inetAddresses;
    }
}
