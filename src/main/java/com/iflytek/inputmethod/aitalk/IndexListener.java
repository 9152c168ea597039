package com.iflytek.inputmethod.aitalk;

/**
 * 主要功能：候选栏索引选中的回调
 *
 */
public interface IndexListener {
    /**
     * 用于选中候选词索引
     * @param index
     */
    void onIndexSelected(int index);
}
