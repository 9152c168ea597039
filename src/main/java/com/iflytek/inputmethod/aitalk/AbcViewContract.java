package com.iflytek.inputmethod.aitalk;

import android.support.v7.widget.RecyclerView;

/**
 *ABC键盘View实现部分
 */

public interface AbcViewContract extends PanelView {
    /**
     *设置键盘ABC模式
     * @param mode 模式
     */
    void setMode(int mode);

    /**
     *获取候选区view
     */
    RecyclerView getCandidateList();

    /**
     *获取符号区view
     */
    RecyclerView getSymbolList();
}
