package com.iflytek.inputmethod.aitalk;

/**
 * Strategy for traditional-Chinese devices on SDK 8 and below.
 */
public final class TraditionalInputStrategy extends InputStrategy {
    public TraditionalInputStrategy(ImeHost host, StateController state) {
        super(host, state);
    }
}
