/*
 * Presenter type binding the panel presenter API to SymbolView.
 */
package com.iflytek.inputmethod.aitalk;

public interface SymbolPresenter extends PanelPresenter<SymbolView> {
}
