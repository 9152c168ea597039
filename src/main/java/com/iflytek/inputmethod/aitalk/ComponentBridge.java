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
     * The engine's candidates changed: the shown panel reads them again.
     */
    @Override
    public void onRangeUpdate(int totalCount, int visibleCount, int pageSize, int cursor) {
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
