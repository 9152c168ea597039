/*
 * Poolable candidate carrying text, an optional bitmap and a tag, with its metrics set field by
 * field through the setters.
 */
package com.iflytek.inputmethod.aitalk;

import android.graphics.Bitmap;

public final class ImageCandidate extends PoolItem implements Candidate {
    /**
     * Created once and reused across recycles; getMetrics hands out this same instance.
     */
    public Metrics metricsData = new Metrics();
    public String text;
    public Bitmap bitmap;
    public String tag;

    public String getText() {
        return this.text;
    }

    public Metrics getMetrics() {
        return this.metricsData;
    }

    public void setWidth(short value) {
        this.metricsData.width = value;
    }

    public void setHeight(short value) {
        this.metricsData.height = value;
    }

    public void setFlags(int value) {
        this.metricsData.flags = value;
    }

    public void setOffsetX(short value) {
        this.metricsData.offsetX = value;
    }

    public void setOffsetY(short value) {
        this.metricsData.offsetY = value;
    }

    @Override
    public void onRecycle() {
        // Drops text, tag and bitmap references and zeroes the metrics in place, so any caller
        // still holding an earlier getMetrics result sees zeros too.
        this.text = null;
        this.tag = null;
        this.metricsData.width = 0;
        this.metricsData.height = 0;
        this.metricsData.flags = 0;
        this.metricsData.offsetX = 0;
        this.metricsData.offsetY = 0;
        this.bitmap = null;
    }
}
