package com.iflytek.inputmethod.aitalk;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.inputmethod.wear.oppo.R;

/**
 * The T9 panel of the Chinese (layout 0) and English (layout 1) keyboards, one instance each. A
 * key sends its digit to the engine; the pinyin row and the candidate bar show what it decodes,
 * "more" opens the candidate grid.
 */
public class ZhPanel extends KeyboardPanel implements CandidateBarView {
    private RecyclerView candidateBar;
    private RecyclerView pinyinList;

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
        View content = LayoutInflater.from(context).inflate(R.layout.keyboard_zh, null);
        candidateBar = (RecyclerView) content.findViewById(R.id.rv_cand_bar);
        pinyinList = (RecyclerView) content.findViewById(R.id.rv_pinyin);
        content.findViewById(R.id.btn_more).setOnClickListener(this);
        View.OnClickListener sendDigit = new View.OnClickListener() {
            @Override
            public void onClick(View key) {
                getPresenter().sendAction(((String) key.getTag()).charAt(0));
            }
        };
        ViewGroup keys = (ViewGroup) content.findViewById(R.id.ll_t9);
        for (int row = 0; row < keys.getChildCount(); row++) {
            ViewGroup rowKeys = (ViewGroup) keys.getChildAt(row);
            for (int key = 0; key < rowKeys.getChildCount(); key++) {
                rowKeys.getChildAt(key).setOnClickListener(sendDigit);
            }
        }
        return content;
    }

    @Override
    public final RecyclerView getCandidateBar() {
        return candidateBar;
    }

    @Override
    public final RecyclerView getPinyinList() {
        return pinyinList;
    }
}
