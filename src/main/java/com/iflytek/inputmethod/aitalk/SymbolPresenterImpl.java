/*
 * Fills the symbol grid each time the panel is shown, and commits each tapped symbol as text.
 */
package com.iflytek.inputmethod.aitalk;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

public final class SymbolPresenterImpl extends BasePresenter<SymbolView> implements SymbolPresenter,
        SymbolAdapter.SymbolSelectListener {
    @Override
    public final void onShown(boolean isFirst) {
        super.onShown(isFirst);
        Context context = this.context;
        // The grid has four columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        RecyclerView rv = this.view.getRecyclerView();
        rv.setLayoutManager(gridLayoutManager);
        SymbolAdapter adapter = new SymbolAdapter(context, this);
        // When enabled, the set starts with two full-width punctuation marks and '&' sits
        // mid-list. Otherwise those marks are absent and '&' comes last.
        if (isEnabled()) {
            adapter.setSymbols("，。.,:;?!'`&-/@\"^[]{}#%*+=_\\|~<>€£¥()$");
        } else {
            adapter.setSymbols("^.,:;?!'`-/@\"[]{}#%*+=_\\|~<>€£¥()$&");
        }
        // A new adapter replaces the old one on every show.
        rv.setAdapter(adapter);
    }

    @Override
    public final void onSymbolSelected(char c) {
        commitText(String.valueOf(c));
    }
}
