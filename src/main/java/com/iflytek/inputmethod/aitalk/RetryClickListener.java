/*
 * Click handler for the error view's retry text, doing what ReloadClickListener does. It hides the
 * error view, shows the browser again and reloads the current page, or the bundled default page,
 * through loadCurrentUrl.
 */
package com.iflytek.inputmethod.aitalk;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
    final MmpBaseActivity activity;

    RetryClickListener(MmpBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.errorView != null) {
            activity.errorView.setVisibility(View.INVISIBLE);
        }
        // 显示
        if (activity.browserContainer != null) {
            activity.browserContainer.setVisibility(View.VISIBLE);
        }
        // 加载url
        activity.loadCurrentUrl();
    }
}
