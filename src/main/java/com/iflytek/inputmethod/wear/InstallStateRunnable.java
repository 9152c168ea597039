/*
 * Fills the update dialog with install wording and makes it visible. AboutActivity posts it to
 * UpdateDialogHandler, so the change runs on the main thread after a download finishes or a valid
 * package is found.
 */
package com.iflytek.inputmethod.wear;

import android.view.View;

import com.iflytek.inputmethod.wear.AboutActivity.UpdateDialogHandler;
import com.iflytek.inputmethod.wear.oppo.R;

final class InstallStateRunnable implements Runnable {
    final UpdateDialogHandler handler;

    InstallStateRunnable(UpdateDialogHandler updateDialogHandler) {
        this.handler = updateDialogHandler;
    }

    @Override
    public final void run() {
        this.handler.dialogView.setVisibility(View.VISIBLE);
        this.handler.titleView.setText(R.string.app_version_has_update);
        this.handler.contentView.setText(R.string.app_version_has_update_content_install);
        this.handler.agreeText.setText(R.string.app_install);
        this.handler.refuseText.setText(R.string.app_not_install);
    }
}
