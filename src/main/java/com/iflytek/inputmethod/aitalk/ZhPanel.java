package com.iflytek.inputmethod.aitalk;

import android.view.LayoutInflater;
import android.view.View;

import com.iflytek.inputmethod.wear.oppo.R;

/**
 * The T9 panel of the Chinese (layout 0) and English (layout 1) keyboards, one instance each.
 */
public class ZhPanel extends KeyboardPanel {
    @Override
    protected PanelPresenter createPresenter() {
        return new BasePresenter<PanelView>();
    }

    @Override
    protected final PanelView createPanelView() {
        return this;
    }

    @Override
    protected View createKeyboardContent() {
        return LayoutInflater.from(context).inflate(R.layout.keyboard_zh, null);
    }
}
