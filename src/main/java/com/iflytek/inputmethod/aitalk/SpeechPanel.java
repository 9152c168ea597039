package com.iflytek.inputmethod.aitalk;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.iflytek.inputmethod.wear.oppo.R;

/**
 * The digit panel (the digits row sends its key): each key commits its own label.
 */
public class SpeechPanel extends KeyboardPanel {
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
        View view = LayoutInflater.from(context).inflate(R.layout.keyboard_digit, null);
        for (int id : new int[]{R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5, R.id.btn_6,
                R.id.btn_7, R.id.btn_8, R.id.btn_9, R.id.btn_comma, R.id.btn_0, R.id.btn_circle}) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_1:
            case R.id.btn_2:
            case R.id.btn_3:
            case R.id.btn_4:
            case R.id.btn_5:
            case R.id.btn_6:
            case R.id.btn_7:
            case R.id.btn_8:
            case R.id.btn_9:
            case R.id.btn_0:
            case R.id.btn_comma:
            case R.id.btn_circle:
                getPresenter().commitText(((Button) v).getText().toString());
                break;
            default:
                super.onClick(v);
                break;
        }
    }
}
