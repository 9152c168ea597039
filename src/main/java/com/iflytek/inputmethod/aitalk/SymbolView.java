/*
 * View contract exposing the grid that the symbol presenter fills.
 */
package com.iflytek.inputmethod.aitalk;

import android.support.v7.widget.RecyclerView;

public interface SymbolView extends PanelView {
    RecyclerView getRecyclerView();
}
