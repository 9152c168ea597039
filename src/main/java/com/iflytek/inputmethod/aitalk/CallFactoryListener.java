package com.iflytek.inputmethod.aitalk;

/** Listener a call factory is given; it is told nothing yet. */
public interface CallFactoryListener {
}
