/*
 * Declares what CandidatePresenter needs from the candidate panel: list setup with a listener,
 * data updates for both lists, the grid view and the guide.
 */
package com.iflytek.inputmethod.aitalk;

import android.support.v7.widget.RecyclerView;

public interface CandidateViewContract extends PanelView {
    void setCandidates(CandidateSource source);

    void initCandidateList(CandidateListener candidateListener);

    void setPinyinCandidates(CandidateSource candidateSource);

    void initPinyinList(CandidateListener candidateListener);

    RecyclerView getCandidateList();

    void showWritingBackGuide();
}
