/*
 * Shows the input-too-long toast from a string resource and hands dialogs to the input view's
 * DialogHost, but only while that view is on screen; the controller sets viewManager after
 * construction.
 */
package com.iflytek.inputmethod.aitalk;

import android.app.Dialog;
import android.inputmethodservice.InputMethodService;
import android.widget.Toast;

import com.iflytek.inputmethod.wear.oppo.R;

/**
 * 提示与弹窗呈现器
 */
public final class ToastTipPresenter implements DialogGate {

    private InputMethodService inputService;
    private Toast toast;
    InputViewManager viewManager;

    /**
     * @param service InputMethodService.
     */
    public ToastTipPresenter(InputMethodService service) {
        this.inputService = service;
    }

    /**
     * 展示输入超长提示
     */
    @Override
    public final void showExceedTip() {
        String tip = inputService.getString(R.string.toast_exceed_max_tip);
        // The toast returned is kept in a field.
        toast = ToastUtils.show(inputService, tip, false);
    }

    /**
     * 输入视图可见时交由 DialogHost 显示弹窗
     *
     * @param dialog 界面 dialog.
     */
    @Override
    public final boolean interceptDialog(Dialog dialog) {
        InputViewManager viewManager = this.viewManager;
        boolean handled = false;
        // Returns false when the dialog is null, there is no input view or the view is not shown;
        // the controller's handler retries in that case.
        if (dialog != null && viewManager.inputView != null && viewManager.inputView.isShown()) {
            handled = viewManager.dialogHost.showDialog(dialog);
        }
        return handled;
    }
}
