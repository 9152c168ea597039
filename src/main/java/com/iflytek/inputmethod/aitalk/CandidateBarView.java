package com.iflytek.inputmethod.aitalk;

import android.support.v7.widget.RecyclerView;

/**
 * A panel with a candidate bar: the T9 and handwriting panels.
 */
public interface CandidateBarView extends PanelView {
    RecyclerView getCandidateBar();

    /**
     * The pinyin row, or null when the panel has none.
     */
    RecyclerView getPinyinList();
}
