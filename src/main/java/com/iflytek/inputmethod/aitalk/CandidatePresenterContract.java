package com.iflytek.inputmethod.aitalk;

/**
 * CandidateKeyboardView casts its presenter to this type to read isEnabled().
 */
public interface CandidatePresenterContract extends PanelPresenter<CandidateViewContract> {

}
