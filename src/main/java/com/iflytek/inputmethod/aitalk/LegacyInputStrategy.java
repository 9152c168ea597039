package com.iflytek.inputmethod.aitalk;

/**
 * Strategy for other devices on SDK 8 and below.
 */
public final class LegacyInputStrategy extends InputStrategy {
    public LegacyInputStrategy(ImeHost host, StateController state) {
        super(host, state);
    }
}
