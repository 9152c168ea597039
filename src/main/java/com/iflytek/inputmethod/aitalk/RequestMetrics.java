/*
 * Collects timing, size and tag data for one request, with a ConnectionStats and named Metric
 * counters that callers fetch by tag and update themselves.
 */
package com.iflytek.inputmethod.aitalk;

import java.util.HashMap;
import java.util.Map;

public final class RequestMetrics {
  public String callId;
  public String scheme;
  public String host;
  public String method;
  public String path;
  public String errorTag;
  public long totalTime;
  public long connectTime;
  public long startTime;
  public long endTime;

  public long requestBytes;
  public long responseBytes;

  public String[] tags;

  public ConnectionStats stats;

  private Map<String, Metric> metrics;

  /**
   * Creates the map lazily; a tag returns the same Metric on every call, and synchronization keeps
   * two threads from creating separate ones.
   */
  public synchronized Metric metric(String tag) {
    if (metrics == null) {
      metrics = new HashMap<>();
    }

    Metric metric = metrics.get(tag);

    if (metric == null) {
      metric = new Metric();
      metrics.put(tag, metric);
    }

    return metric;
  }

  public static final class Metric {
    public long duration;
    public long count;
  }
}
