package com.iflytek.inputmethod.aitalk;

import okhttp3.Dns;

/**
 * Resolves a host name to its addresses for HTTP clients; SYSTEM is the system's lookup.
 */
public interface HttpDnsResolvable extends Dns {
}
