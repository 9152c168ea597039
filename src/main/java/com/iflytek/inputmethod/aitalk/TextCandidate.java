/*
 * Plain text candidate whose metrics object is created once and returned on every getMetrics call;
 * its mode field starts at single mode.
 */
package com.iflytek.inputmethod.aitalk;

public final class TextCandidate implements Candidate {
    private int mode = CandidateMode.MODE_SINGLE;
    private Metrics metrics = new Metrics();
    public String text;

    @Override
    public Metrics getMetrics() {
        return this.metrics;
    }

    @Override
    public String getText() {
        return this.text;
    }
}
