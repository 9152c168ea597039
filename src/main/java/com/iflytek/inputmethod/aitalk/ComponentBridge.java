package com.iflytek.inputmethod.aitalk;

/**
 * Joins the input engine to the keyboard: the command handler sends keys and picks to target, and
 * the engine reports its candidate changes here.
 */
public final class ComponentBridge implements SelectionListener {
    public ImeHost session;
    public DialogGate toastPresenter;
    public CandidateController target;
    public InputPanelManager panelManager;
    public StateController inputStateManager;
    public InputViewManager viewManager;

    /**
     * The Chinese layout (meta 4 is 0) is active.
     */
    public boolean isChineseMode() {
        return inputStateManager.getMetaState(4) == 0;
    }

    /**
     * The engine's candidates changed: they become the panels' source, the kind of candidates on
     * offer (bits 24-27 of cursor, 3 for handwriting) goes to meta 32, and the shown panel reads
     * them again.
     */
    @Override
    public void onRangeUpdate(int totalCount, int visibleCount, int pageSize, int cursor) {
        panelManager.candidateSource = target;
        if (totalCount > 0) {
            inputStateManager.queueMetaChange(32, (cursor >> 24) & 15);
            inputStateManager.flushPending();
        }
        BasePanel panel = viewManager.viewState.currentPanel;
        if (panel != null) {
            panel.notifyInputDataChanged(EventUtil.CANDIDATE_EVENT);
        }
    }

    /**
     * The engine highlights the candidate at index.
     */
    @Override
    public void onSelect(int index) {
        viewManager.selection = index;
    }
}
