/*
 * Stand-in for the request library's request timing (not available).
 */
package com.iflytek.inputmethod.blc.utils;

import java.util.Random;

public final class RequestTimeUtils {
    private static final Random RANDOM = new Random();

    private RequestTimeUtils() {
    }

    /** A random wait, in ms, of half to all of the given days, spreading the clients' requests. */
    public static long generateRandomInterval(int days, long lastTime) {
        long day = days * 86400000L;
        return day / 2 + (long) (RANDOM.nextDouble() * (day / 2));
    }

    /** The time to wait until when now falls in a rush hour, else -1; this stand-in knows none. */
    public static long isRushTime(long now) {
        return -1;
    }
}
