/*
 * Connects the candidate engine to CandidateKeyboardView. On each candidate event it reads the
 * current CandidateSource and pushes it to both the grid and the pinyin row. It turns grid taps
 * into cursor indexes and pinyin taps into select indexes. attach wires both lists to this
 * presenter before any data arrives. An empty source and a gesture scroll with orientation 2 both
 * send key code -1010.
 */
package com.iflytek.inputmethod.aitalk;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/**
 * 主要功能: 九宫格候选区的Presenter
 *
 */
public final class CandidatePresenter extends BasePresenter<CandidateViewContract>
        implements CandidateListener, CandidatePresenterContract {

    @Override
    public final void attach(Context context, CandidateViewContract view, ImeComponents imeComponents) {
        super.attach(context, view, imeComponents);
        view.initCandidateList(this);
        view.initPinyinList(this);
    }

    @Override
    public final void onInputData(long id, Object data) {
        super.onInputData(id, data);
        if (EventUtil.isCandidateEvent(id)) {
            // A null source is ignored. A source with zero entries is not shown, and -1010 is sent
            // instead.
            CandidateSource candidateSource = candidateProvider.getCandidates();
            if (candidateSource != null) {
                if (candidateSource.getCount() > 0) {
                    view.setCandidates(candidateSource);
                    view.setPinyinCandidates(candidateSource);
                } else {
                    sendKeyCode(-1010);
                }
            }
        }
    }

    @Override
    public final void onShown(boolean restarting) {
        super.onShown(restarting);
        RecyclerView rv = view.getCandidateList();
        if (rv != null) {
            // Each show starts the grid at its first candidate.
            rv.scrollToPosition(0);
        }
    }


    @Override
    public final void onCandidatePicked(int index) {
        // The index is sent first. The guide and stat logging happen only when the first input
        // mode is 3: meta state 32 equal to 3 shows the guide and logs 1694, and equal to 2 only
        // logs 1695.
        sendCursorIndex(index);
        final int[] modes = RuntimeConfig.getInputMethod();
        if (modes != null && modes.length > 0 && modes[0] == 3) {
            StateReader reader = keyboardConfig;
            if (reader != null) {
                int candidateType = reader.getMetaState(32);
                if (candidateType == 3) {
                    view.showWritingBackGuide();
                    StatUtil.log("1694");
                } else if (candidateType == 2) {
                    StatUtil.log("1695");
                }
            }
        }
    }

    @Override
    public final void onPinyinPicked(int index) {
        sendSelectIndex(index);
    }

    @Override
    public final boolean onGestureScroll(int orientation) {
        boolean consumed = false;
        // Only orientation 2 is consumed; any other orientation returns false, leaving it to the
        // caller.
        if (orientation == 2) {
            consumed = true;
            sendKeyCode(-1010);
        }
        return consumed;
    }
}
