/*
 * Values are kept in insertion order and joined into one line for logging.
 */
package com.iflytek.inputmethod.aitalk;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The monitor record of one speech session, logged as key=value pairs.
 */
public final class MonitorLogData {
    public final Map<String, String> values = new LinkedHashMap<>();

    public String toLogString() {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            // The separator goes only between pairs: {a=1, b=2} gives "a=1;b=2", and an empty map
            // gives "".
            if (builder.length() > 0) {
                builder.append(';');
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return builder.toString();
    }
}
