package com.iflytek.inputmethod.aitalk;

/**
 * 作用就是监听候选区域内容选中,分为拼音候选选中和候选词选中.
 *
 */
public interface CandidateListener {
    /**
     * 用于处理手写候选区选中
     * @param index 选中的索引
     */
    void onCandidatePicked(int index);

    /**
     * 用于处理九宫格拼音候选区选中
     * @param index 选中的索引
     */
    void onPinyinPicked(int index);
}
