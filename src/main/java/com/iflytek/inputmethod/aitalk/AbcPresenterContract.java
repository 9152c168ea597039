package com.iflytek.inputmethod.aitalk;

/**
 * Abc Contract.
 *
 */

public interface AbcPresenterContract extends PanelPresenter<AbcViewContract> {
    /**
     * 设置候选区域字母是否大写
     * @param isUp 是否大写
     */
    void setUpperCase(boolean isUp);
}
