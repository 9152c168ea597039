package com.iflytek.inputmethod.aitalk;

import android.view.LayoutInflater;
import android.view.View;

import com.iflytek.inputmethod.wear.oppo.R;

/**
 * The handwriting panel (the handwriting row sends its key): a writing area above the footer.
 */
public class DigitPanel extends KeyboardPanel {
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
        return LayoutInflater.from(context).inflate(R.layout.keyboard_handwriting, null);
    }
}
