/*
 * Read-only view of the packed flags, single meta values by key, and orientation.
 */
package com.iflytek.inputmethod.aitalk;

public interface StateReader {
    int getFlags();

    int getMetaState(int metaType);

    boolean isLandscape();
}
