/*
 * Stand-in for the request library's helpers (not available).
 */
package com.iflytek.inputmethod.blc.net.manager;

import com.iflytek.inputmethod.blc.pb.nano.CommonProtos;

public final class RequestHelper {
    private RequestHelper() {
    }

    public static CommonProtos.Entry[] buildExtra(String key, String value) {
        CommonProtos.Entry entry = new CommonProtos.Entry();
        entry.key = key;
        entry.value = value;
        return new CommonProtos.Entry[] {entry};
    }
}
