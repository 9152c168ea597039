package com.iflytek.inputmethod.aitalk;

import java.util.LinkedList;

/**
 * All access to the list and count holds lock. recycle sets inPool to true before storing the item,
 * so a second recycle of an already pooled item is ignored.
 */
public abstract class ObjectPool<O extends PoolItem> {
    private LinkedList<O> pool = new LinkedList<>();
    private int poolSize = 0;
    private Object lock = new Object();

    public abstract int getMaxSize();

    public abstract O create();

    public O obtain() {
        synchronized (this.lock) {
            if (this.poolSize > 0) {
                O item = this.pool.removeFirst();
                this.poolSize--;
                item.inPool = false;
                return item;
            } else {
                O item = this.create();
                item.inPool = false;
                return item;
            }
        }
    }

    /**
     * Null items, items already in the pool, and items beyond getMaxSize are dropped. create must
     * not return null, because obtain dereferences its result.
     */
    public void recycle(O item) {
        synchronized (this.lock) {
            if (this.poolSize < this.getMaxSize() && item != null && !item.inPool) {
                item.recycle();
                this.pool.addFirst(item);
                this.poolSize++;
            }

        }
    }

    /**
     * Pooled items are discarded without another onRecycle.
     */
    public final void clearPool() {
        synchronized (this.lock) {
            this.poolSize = 0;
            this.pool.clear();
        }
    }
}
