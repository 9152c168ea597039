/*
 * Shows the word-candidate grid, a horizontal pinyin row, and a guide with an animation that
 * appears once. Its CandidatePresenter calls initCandidateList and initPinyinList during attach.
 * Those calls must come before setCandidates or setPinyinCandidates, which use the adapters they
 * create. The grid has three columns, and a span lookup gives long candidates two or three columns
 * using the same length limits as CandidateItemAdapter's widths. The CandidateSource is kept here
 * for the span lookup and shared with the grid adapter.
 */
package com.iflytek.inputmethod.aitalk;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.inputmethod.wear.oppo.R;

/**
 * 主要功能: 九宫格键盘的视图实现
 *
 */
public class CandidateKeyboardView extends KeyboardPanel implements CandidateViewContract {


    @Override
    protected final PanelPresenter createPresenter() {
        return new CandidatePresenter();
    }

    private RecyclerView pinyinList;
    private RecyclerView candidateList;
    private View writingBackGuide;
    private ImageView writingBackAnim;

    private CandidateItemAdapter candidateAdapter;

    private PinyinAdapter pinyinAdapter;

    @Override
    protected final PanelView createPanelView() {
        return this;
    }

    @Override
    protected final View createKeyboardContent() {
        View view = LayoutInflater.from(context).inflate(R.layout.keyboard_candidate, null);
        pinyinList = (RecyclerView) view.findViewById(R.id.rv_pinyin);
        candidateList = (RecyclerView) view.findViewById(R.id.rv_candidate);

        writingBackGuide = view.findViewById(R.id.writing_back_guid);
        writingBackAnim = (ImageView)view.findViewById(R.id.writing_back_anim);

        return view;
    }

    /**
     * Shared with the grid adapter. The span lookup reads it, so setCandidates has to set it
     * before the grid lays out any items.
     */
    private CandidateSource candidates;

    @Override
    public final void onViewShown(EditorInfo info, boolean restarting) {
        super.onViewShown(info, restarting);
        if (candidateAdapter != null) {
            // Compact mode follows the presenter's enabled state on every show, so the width and
            // span rules can change between shows.
            candidateAdapter.compactMode = getPresenter().isEnabled();
        }
    }

    @Override
    public final void onViewHidden(boolean finishingInput) {
        super.onViewHidden(finishingInput);
        // Hiding the panel stops the guide animation and hides the guide, whether or not it was
        // showing.
        stopAnimation(writingBackAnim,2);
        writingBackGuide.setVisibility(View.GONE);
    }

    @Override
    public final void initCandidateList(CandidateListener listener) {
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        candidateList.setLayoutManager(layoutManager);
        // 1 is RecyclerView's paging touch-slop constant.
        candidateList.setScrollingTouchSlop(1);
        candidateAdapter = new CandidateItemAdapter(context, listener,
                getPresenter().isEnabled());
        candidateList.setAdapter(candidateAdapter);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public final int getSpanSize(int position) {

                // In normal mode, a 12-char candidate spans all 3 columns, a 6-char one spans 2
                // and a 4-char one spans 1; compact mode switches at 5 and 2 chars. A missing
                // candidate or missing text takes one column.
                Candidate candidate = candidates.getCandidate(position);
                int span = 1;
                boolean compactMode = getPresenter().isEnabled();
                if (candidate == null || candidate.getText() == null) {
                    return span;
                }
                String candidateText = candidate.getText();
                if (candidateText.length() > (compactMode ? 5 : 10)) {
                    span = 3;
                } else if (candidateText.length() > (compactMode ? 2 : 5)) {
                    span = 2;
                }
                return span;
            }
        });
    }

    @Override
    public final void setCandidates(CandidateSource candidates) {
        this.candidates = candidates;
        candidateAdapter.candidates = candidates;
        // Resets the adapter's count to the full source size, which drops any earlier incremental
        // growth, and then returns to the top if anything is shown.
        candidateAdapter.count = candidates.getCount();
        candidateAdapter.notifyDataSetChanged();
        if (candidateAdapter.count > 0) {
            candidateList.scrollToPosition(0);
        }
    }

    @Override
    public final void initPinyinList(CandidateListener listener) {
        LinearLayoutManager pinyinManager = new LinearLayoutManager(context);
        pinyinManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        pinyinList.setLayoutManager(pinyinManager);
        pinyinAdapter = new PinyinAdapter(context, listener);
        pinyinList.setAdapter(pinyinAdapter);
    }

    @Override
    public final void setPinyinCandidates(CandidateSource pinyinCandidates) {
        // The pinyin row is hidden when there is no source or its page size is zero or less.
        // Otherwise the adapter gets the source and redraws.
        if (pinyinCandidates == null || pinyinCandidates.getPageSize() <= 0) {
            pinyinList.setVisibility(View.GONE);
        } else {
            pinyinList.setVisibility(View.VISIBLE);
            pinyinAdapter.candidates = pinyinCandidates;
            pinyinAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final RecyclerView getCandidateList() {
        return candidateList;
    }


    @Override
    public final void showWritingBackGuide() {
        // The guide appears only while the key is absent from RuntimeConfig. The key is written
        // before the guide is shown, so later calls take the else branch and hide it.
        if (!RuntimeConfig.hasKey("show_writing_back_guid")) {
            RuntimeConfig.putBoolean("show_writing_back_guid", true);
            writingBackGuide.setVisibility(View.VISIBLE);
            ((TextView)(writingBackGuide.findViewById(R.id.tv_back_guide_tips))).setText(R.string.handwriting_back_guid);
            startAnimation(writingBackAnim,2);
        }else{
            writingBackGuide.setVisibility(View.GONE);
            stopAnimation(writingBackAnim,2);
        }
    }

    @Override
    protected final boolean isFooterHidden() {
        return true;
    }
}
