package com.iflytek.inputmethod.aitalk;

/**
 * Registered with CallbackRegistry at start-up; it has no required member.
 */
public interface RegistryCallback {
}
