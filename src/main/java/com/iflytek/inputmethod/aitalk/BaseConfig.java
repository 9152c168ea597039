package com.iflytek.inputmethod.aitalk;

/**
 * Base of the static configuration stores.
 */
public abstract class BaseConfig {
}
