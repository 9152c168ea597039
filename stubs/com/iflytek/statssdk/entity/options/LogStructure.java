/*
 * Stand-in for the maker's stats SDK (not available): how a binary log type is packed.
 */
package com.iflytek.statssdk.entity.options;

import android.util.Pair;

public final class LogStructure {
    public final String name;
    public final int protocolCode;
    public final boolean gzip;
    public final int level;
    public final Pair<Boolean, Integer> extra;

    public LogStructure(String name, int protocolCode, boolean gzip, int level, Pair<Boolean, Integer> extra) {
        this.name = name;
        this.protocolCode = protocolCode;
        this.gzip = gzip;
        this.level = level;
        this.extra = extra;
    }
}
