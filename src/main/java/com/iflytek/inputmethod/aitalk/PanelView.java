/*
 * View side seen by presenters: input service attachment, visibility, and returning from settings.
 */
package com.iflytek.inputmethod.aitalk;

import android.inputmethodservice.InputMethodService;

public interface PanelView {
    void attachInputService(InputMethodService service,InputBinding inputBinding);
    boolean isVisible();
    boolean isSettingsShown();
    void showMainPanel();
}
