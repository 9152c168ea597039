package com.iflytek.inputmethod.aitalk;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * The page screen's loading indicator: a dialog with no title that a touch outside does not close;
 * the screen sets its content once shown.
 */
final class LoadingDialog extends Dialog {

    LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
    }

    static final class Builder {
        private final Context context;

        Builder(Context context) {
            this.context = context;
        }

        LoadingDialog build() {
            return new LoadingDialog(context);
        }
    }
}
