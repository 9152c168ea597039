package com.iflytek.inputmethod.aitalk;

/**
 * The panels' access to the input engine: its current candidates and input mode.
 */
public final class InputPanelManager implements CandidateProvider, CandidateSourceHolder {
    public PanelManager panelRegistry;
    public InputViewManager viewManager;
    public CandidateSource candidateSource;
    public int inputMode;

    /**
     * The engine reports its input mode; what tells which report it is.
     */
    public void notifyMode(int what, int inputMode) {
        this.inputMode = inputMode;
    }

    @Override
    public CandidateSource getCandidates() {
        return candidateSource;
    }

    @Override
    public CandidateSource getSource() {
        return candidateSource;
    }
}
