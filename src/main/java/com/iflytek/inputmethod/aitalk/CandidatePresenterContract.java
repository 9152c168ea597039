package com.iflytek.inputmethod.aitalk;

/**
 * The presenter contract of the candidate grid, CandidateKeyboardView.
 */
public interface CandidatePresenterContract extends PanelPresenter<CandidateViewContract> {

}
