/*
 * Checks whether two timestamps lie more than an interval apart.
 */
package com.iflytek.inputmethod.aitalk;

public final class TimeUtils {
  /**
   * 计算后时差后是否超过间隔时间
   */
  public static boolean isExpired(long startTime, long endTime, long interval) {
    // Strict and order-free: start 0, end 1000, interval 1000 gives false; start 1000, end 0,
    // interval 999 gives true.
    return Math.abs(endTime - startTime) > interval;
  }
}
