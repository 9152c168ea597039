/*
 * Adds mutation to StateReader: queueing and flushing meta changes, pushing and popping modes,
 * releasing meta keys, switching language, and handling layout key codes.
 */
package com.iflytek.inputmethod.aitalk;

public interface StateController extends StateReader {
    void popMetaState();

    void toggleLanguage(int keyCode);

    void queueMetaChange(int metaType, int newMeta);

    boolean flushPending();

    void setMetaMode(int newMode);

    void releaseMeta(int metaType);

    boolean onKeyPress(int keyCode);
}
