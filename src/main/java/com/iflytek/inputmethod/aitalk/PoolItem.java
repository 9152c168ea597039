/*
 * Base for pooled objects; recycle marks the item as pooled, then runs the subclass cleanup.
 */
package com.iflytek.inputmethod.aitalk;

public abstract class PoolItem {
    volatile boolean inPool;

    protected abstract void onRecycle();

    final void recycle() {
        this.inPool = true;
        this.onRecycle();
    }
}
