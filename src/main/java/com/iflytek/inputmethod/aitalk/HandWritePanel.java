package com.iflytek.inputmethod.aitalk;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.iflytek.inputmethod.input.panel.handwriting.HandWriteLayout;
import com.iflytek.inputmethod.wear.oppo.R;

/**
 * The handwriting panel (the handwriting row sends its key): the candidate bar above a writing
 * area; the pen's strokes go to the recognizer, whose candidates the bar shows.
 */
public class HandWritePanel extends KeyboardPanel implements CandidateBarView {
    private RecyclerView candidateBar;

    @Override
    protected PanelPresenter createPresenter() {
        return new CandidateBarPresenter();
    }

    @Override
    protected final PanelView createPanelView() {
        return this;
    }

    @Override
    protected View createKeyboardContent() {
        HandWriteLayout content = (HandWriteLayout) LayoutInflater.from(context).inflate(R.layout.keyboard_handwriting, null);
        HandWritePad pad = new HandWritePad(context);
        content.touchHandler = pad;
        content.windowListener = pad;
        content.setTouchView(content.findViewById(R.id.hand_write_area));
        candidateBar = (RecyclerView) content.findViewById(R.id.rv_cand_bar);
        content.findViewById(R.id.btn_more).setOnClickListener(this);
        return content;
    }

    @Override
    public final RecyclerView getCandidateBar() {
        return candidateBar;
    }

    @Override
    public final RecyclerView getPinyinList() {
        return null;
    }
}
