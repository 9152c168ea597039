/*
 * Stand-in for the request library's HTTP-DNS services (not available): one in-memory table of
 * trusted IPs by host, whichever service is asked for.
 */
package com.iflytek.inputmethod.blc.net.httpdns;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class HttpDnsFactory {
    private static final Service SERVICE = new Service();

    private HttpDnsFactory() {
    }

    public static Service getService(Context context, boolean inAppService) {
        return SERVICE;
    }

    /** The in-app service is the one in use. */
    public static boolean useDripHttpDns() {
        return false;
    }

    public static final class Service {
        private Map<String, List<String>> trustIps = new HashMap<>();

        public synchronized void setTrustIpMap(Map<String, List<String>> map) {
            trustIps = new HashMap<>(map);
        }

        /** The first trusted IP of the host, or null. */
        public synchronized String getIpByHost(String host) {
            List<String> ips = trustIps.get(host);
            return ips == null || ips.isEmpty() ? null : ips.get(0);
        }
    }
}
