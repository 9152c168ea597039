package com.iflytek.inputmethod.aitalk;

import android.app.Dialog;
import android.inputmethodservice.InputMethodService;
import android.os.IBinder;
import android.view.Window;
import android.view.WindowManager;

/**
 * Shows a dialog attached to the input view's window, one at a time.
 */
public final class DialogHost {
    public InputView inputView;
    public boolean destroyed;
    private Dialog dialog;

    /**
     * The dialogs go over this service's input view.
     */
    public DialogHost(InputMethodService service) {
    }

    /**
     * Returns false while the input view has no window yet, so the caller can try again.
     */
    public boolean showDialog(Dialog dialog) {
        IBinder token = inputView == null ? null : inputView.getWindowToken();
        if (destroyed || token == null) {
            return false;
        }
        cancel();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.token = token;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.show();
        this.dialog = dialog;
        return true;
    }

    public void cancel() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void reset() {
        dialog = null;
    }
}
