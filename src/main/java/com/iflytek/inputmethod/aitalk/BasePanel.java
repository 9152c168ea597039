/*
 * Base for a panel that owns a root view and a presenter. create() builds the root view, the
 * presenter and the panel view, then attaches the presenter to that view and the environment. The
 * show, hide, mode, data and gesture notifications that follow are forwarded to the presenter.
 * create must therefore run first, because presenter stays null until then. The visible flag
 * reflects whichever of onViewShown and onViewHidden ran last.
 */
package com.iflytek.inputmethod.aitalk;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.EditorInfo;

public abstract class BasePanel<V extends PanelView, P extends PanelPresenter<V>> {

    public View rootView;
    public boolean visible;
    public boolean attachedToIme;
    public boolean created;
    public boolean destroyed;
    public P presenter;
    protected Context context;
    private ImeComponents environment;

    public P getPresenter() {
        return presenter;
    }

    protected abstract View createRootView();

    protected abstract P createPresenter();

    protected abstract V createPanelView();

    /**
     * Builds in a fixed order: root view, then presenter, then panel view. The presenter is
     * attached last, once both it and its view exist.
     */
    public final void create(Context context, ImeComponents environment) {
        if (DebugLog.isDebugging()) {
            DebugLog.debug("Panel", "panel: " + getClass().getSimpleName() + " onCreate");
        }
        this.context = context;
        this.environment = environment;
        this.rootView = createRootView();
        this.presenter = createPresenter();
        V view = createPanelView();
        presenter.attach(context, view, environment);
    }

    public void onViewShown(EditorInfo editorInfo, boolean restarting) {
        if (DebugLog.isDebugging()) {
            DebugLog.debug("Panel", "panel: " + getClass().getSimpleName() + " onViewShown");
        }
        visible = true;
        presenter.onShown(restarting);
    }

    public final void notifyInputModeChanged(int state) {
        if (DebugLog.isDebugging()) {
            DebugLog.debug("Panel", "panel: " + getClass().getSimpleName() + " notifyInputModeChanged");
        }
        presenter.onInputModeChanged(state);
        // The presenter always sees the change first; refresh follows only when FlagUtils.hasFlag
        // reports 0x00040000 in state.
        if (FlagUtils.hasFlag(state, 0x00040000)) {
            refresh();
        }
    }

    public final void notifyInputDataChanged(long state) {
        if (DebugLog.isDebugging()) {
            DebugLog.debug("Panel", "panel: " + getClass().getSimpleName() + " notifyInputDataChanged");
        }
        // Only the state reaches the presenter; the extra argument is passed as null.
        presenter.onInputData(state, null);
    }

    public final boolean onGestureScroll(int orientation) {
        if (DebugLog.isDebugging()) {
            DebugLog.debug("Panel", "panel: " + getClass().getSimpleName() + " onGestureScroll");
        }
        return presenter.onGestureScroll(orientation);
    }

    public void onViewHidden(boolean finishingInput) {
        if (DebugLog.isDebugging()) {
            DebugLog.debug("Panel", "panel: " + getClass().getSimpleName() + " onViewHidden");
        }
        visible = false;
        presenter.onHidden(finishingInput);
    }

    public final void onDetachedFromIME() {
        if (DebugLog.isDebugging()) {
            DebugLog.debug("Panel", "panel: " + getClass().getSimpleName() + " onDetachedFromIME");
        }
        attachedToIme = false;
    }

    public final boolean isVisible() {
        return visible;
    }

    // lifecycle func
    public void refresh() {
    }
}
