package com.iflytek.inputmethod.aitalk;

/**
 * Strategy for SDK versions above 8.
 */
public final class ModernInputStrategy extends InputStrategy {
    public ModernInputStrategy(ImeHost host, StateController state) {
        super(host, state);
    }
}
