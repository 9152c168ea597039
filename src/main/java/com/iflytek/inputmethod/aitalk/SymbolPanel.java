package com.iflytek.inputmethod.aitalk;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.iflytek.inputmethod.wear.oppo.R;

public class SymbolPanel extends KeyboardPanel implements SymbolView {
    @Override
    protected final PanelPresenter createPresenter() {
        return new SymbolPresenterImpl();
    }

    @Override
    protected final PanelView createPanelView() {
        return this;
    }

    @Override
    protected final View createKeyboardContent() {
        return LayoutInflater.from(this.context).inflate(R.layout.keyboard_sym, null);
    }

    @Override
    public final void onViewShown(EditorInfo editorInfo, boolean isInputViewShown) {
        super.onViewShown(editorInfo, isInputViewShown);
    }

    @Override
    public void onClick(View view) {
        // Same key codes as SpeechPanel, so blank and delete behave the same in both panels.
        switch (view.getId()) {
            case R.id.btn_blank:
                ((SymbolPresenter) getPresenter()).sendKeyCode(-1071);
                return;
            case R.id.btn_delete:
                ((SymbolPresenter) getPresenter()).sendKeyCode(-1007);
                return;
            case R.id.btn_switch:
                showSettingsPanel();
                return;
            default:
                super.onClick(view);
                return;
        }
    }

    @Override
    public final RecyclerView getRecyclerView() {
        // Looked up on every call instead of cached, so rootView must already be inflated.
        return (RecyclerView) this.rootView.findViewById(R.id.rv_sym);
    }
}
