package com.iflytek.inputmethod.aitalk;

import android.inputmethodservice.InputMethodService;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * Keeps the input view showing the panel that the keyboard state asks for.
 */
public final class InputViewState {
    private final InputMethodService service;
    public InputStateManager inputStateManager;
    public InputPanelManager panelManager;
    public DialogHost dialogHost;
    public InputView inputView;
    public int lastWidth = -1;
    public int lastHeight = -1;
    public Object lastLayout;
    public boolean inputViewStarted;
    public BasePanel currentPanel;

    InputViewState(InputMethodService service) {
        this.service = service;
    }

    /**
     * Puts the panel for the current state into the input view; a temporary mode (meta 8) wins
     * over the layout and key type. A panel shown anew reads the current candidates, so an empty
     * candidate grid may pop itself at once. Returns true when the panel was swapped, false when
     * it was already shown or there is no input view yet.
     */
    public boolean updateState() {
        if (inputView == null) {
            return false;
        }
        int mode = inputStateManager.getMetaState(8);
        int key = mode != 0 ? MetaStateUtil.compose(0, 0, mode) : inputStateManager.getFlags();
        BasePanel panel = panelManager.panelRegistry.getPanel(key, inputStateManager.isLandscape());
        BasePanel old = currentPanel;
        if (panel == old && panel.rootView.getParent() == inputView) {
            return false;
        }
        if (old != null && old != panel) {
            if (old.visible) {
                old.onViewHidden(false);
            }
            removeFromParent(old);
            old.onDetachedFromIME();
        }
        removeFromParent(panel);
        inputView.addView(panel.rootView);
        panel.attachedToIme = true;
        currentPanel = panel;
        if (inputViewStarted && panel != old) {
            panel.onViewShown(service.getCurrentInputEditorInfo(), false);
            // The panel now shown reads the engine's current candidates.
            panel.notifyInputDataChanged(EventUtil.CANDIDATE_EVENT);
        }
        return true;
    }

    private static void removeFromParent(BasePanel panel) {
        ViewParent parent = panel.rootView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(panel.rootView);
        }
    }
}
