/*
 * Binds the engine's candidates to a horizontal candidate bar and, on panels that have one, a
 * pinyin row. Both lists refresh on each candidate event, and taps become index calls on the base
 * presenter. attach must run first, since it builds the adapters that onInputData fills.
 */
package com.iflytek.inputmethod.aitalk;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Presenter of the T9 and handwriting panels: their bar (and the pinyin row of T9) show the
 * engine's candidates; a tap picks a candidate or a pinyin.
 */
public final class CandidateBarPresenter extends BasePresenter<CandidateBarView>
        implements IndexListener, CandidateListener {
    private CandidateBarAdapter barAdapter;
    /**
     * Null on panels without a pinyin row; every later use checks it.
     */
    private PinyinAdapter pinyinAdapter;

    @Override
    public final void attach(Context context, CandidateBarView view, ImeComponents imeComponents) {
        super.attach(context, view, imeComponents);
        barAdapter = new CandidateBarAdapter(context, this);
        setUp(view.getCandidateBar(), barAdapter);
        if (view.getPinyinList() != null) {
            pinyinAdapter = new PinyinAdapter(context, this);
            setUp(view.getPinyinList(), pinyinAdapter);
        }
    }

    private void setUp(RecyclerView list, RecyclerView.Adapter adapter) {
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
    }

    @Override
    public final void onInputData(long id, Object data) {
        super.onInputData(id, data);
        CandidateSource candidates = candidateProvider.getCandidates();
        // Only candidate events with a non-null source refresh the lists; any other input leaves
        // them as they were.
        if (EventUtil.isCandidateEvent(id) && candidates != null) {
            barAdapter.setCandidates(candidates);
            // A new list is shown from its first candidate.
            view.getCandidateBar().scrollToPosition(0);
            if (pinyinAdapter != null) {
                pinyinAdapter.candidates = candidates;
                pinyinAdapter.notifyDataSetChanged();
                // The row hides when the source has no page, e.g. a page size of 0 gives GONE.
                view.getPinyinList().setVisibility(candidates.getPageSize() > 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public final void onIndexSelected(int index) {
        sendCursorIndex(index);
    }

    /**
     * A candidate tap makes the same sendCursorIndex call as a selected index; only a pinyin tap
     * uses sendSelectIndex.
     */
    @Override
    public final void onCandidatePicked(int index) {
        sendCursorIndex(index);
    }

    @Override
    public final void onPinyinPicked(int index) {
        sendSelectIndex(index);
    }
}
