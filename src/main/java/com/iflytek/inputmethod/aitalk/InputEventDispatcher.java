/*
 * Gathers the keyboard's collaborators in public fields and hands them to presenters through
 * narrower interfaces. The fields are assigned from outside, and each getter returns null until
 * its field is set. One object can fill several roles: the session answers as the ImeHost and the
 * panel manager as the engine.
 */
package com.iflytek.inputmethod.aitalk;

import android.inputmethodservice.InputMethodService;

/**
 * The collaborators each panel's presenter takes when it is attached.
 */
public final class InputEventDispatcher implements ImeComponents {
    public InputMethodService service;
    public SpeechCommandHandler commandHandler;
    public InputStateManager inputStateManager;
    public ExtractedTextListeners extractedListeners;
    public InputPanelManager panelManager;
    public InputViewManager viewManager;
    public InputSession session;

    @Override
    public InputMethodService getService() {
        return service;
    }

    @Override
    public ImeHost getImeHost() {
        return session;
    }

    /**
     * The panel manager serves as the engine; its candidates are whatever candidateSource it was
     * given.
     */
    @Override
    public CandidateProvider getEngine() {
        return panelManager;
    }

    @Override
    public StateReader getStateReader() {
        return inputStateManager;
    }

    @Override
    public CommandListener getCommandListener() {
        return commandHandler;
    }

    @Override
    public InputBinding getInputBinding() {
        return extractedListeners;
    }

    /**
     * The view manager serves as the editor state, which tracks the highlighted candidate.
     */
    @Override
    public EditorState getEditorState() {
        return viewManager;
    }
}
