/*
 * Builds a digit pad in which every key commits its own label as text through a plain base
 * presenter. The panel serves as its own view.
 */
package com.iflytek.inputmethod.aitalk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.iflytek.inputmethod.wear.oppo.R;

/**
 * The digit panel (the digits row sends its key): each key commits its own label.
 */
public class DigitPanel extends KeyboardPanel {
    @Override
    protected final PanelPresenter createPresenter() {
        return new BasePresenter<PanelView>();
    }

    @Override
    protected final PanelView createPanelView() {
        return this;
    }

    @Override
    protected final View createKeyboardContent() {
        ViewGroup pad = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.keyboard_digit, null);
        // One listener serves all keys. It reads the tapped key's label at click time, so a
        // relabelled key commits its new text.
        View.OnClickListener commitLabel = new View.OnClickListener() {
            @Override
            public void onClick(View key) {
                getPresenter().commitText(((Button) key).getText().toString());
            }
        };
        // Walks exactly two levels. Each child of the pad must be a ViewGroup row and each row
        // child a Button, or the casts throw ClassCastException.
        for (int row = 0; row < pad.getChildCount(); row++) {
            ViewGroup keys = (ViewGroup) pad.getChildAt(row);
            for (int key = 0; key < keys.getChildCount(); key++) {
                keys.getChildAt(key).setOnClickListener(commitLabel);
            }
        }
        return pad;
    }
}
