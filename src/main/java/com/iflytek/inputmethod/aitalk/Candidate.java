/*
 * One candidate entry exposing its display text and layout metrics.
 */
package com.iflytek.inputmethod.aitalk;

public interface Candidate {
    Metrics getMetrics();

    String getText();
}
