/*
 * Declares the accessors a single object uses to hand out the input service, host, candidate
 * engine, state reader, command listener, input binding and editor state.
 */
package com.iflytek.inputmethod.aitalk;

import android.inputmethodservice.InputMethodService;

public interface ImeComponents {
    InputMethodService getService();

    ImeHost getImeHost();

    CandidateProvider getEngine();

    StateReader getStateReader();

    CommandListener getCommandListener();

    InputBinding getInputBinding();

    EditorState getEditorState();
}
