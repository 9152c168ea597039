/*
 * Session base whose subclasses pass null to the AbstractSession constructor.
 */
package com.iflytek.inputmethod.aitalk;

public abstract class BaseSession extends AbstractSession {
    protected BaseSession() {
        super(null);
    }
}
