package com.iflytek.inputmethod.aitalk;

public abstract class PoolItem {
    /**
     * True while the item sits in the pool; obtain clears it.
     */
    volatile boolean inUse;

    protected abstract void onRecycle();

    final void recycle() {
        this.inUse = true;
        this.onRecycle();
    }
}
