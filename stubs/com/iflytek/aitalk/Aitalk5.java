package com.iflytek.aitalk;

/**
 * Stand-in for the maker's earlier native offline recognizer: the same static members as the
 * Aitalk5_3 stand-in, over its one shared engine.
 */
public final class Aitalk5 extends Aitalk5_3 {
    private Aitalk5() {
    }
}
