/*
 * Callbacks from the privacy dialog: user agreement, or a chosen option index.
 */
package com.iflytek.inputmethod.aitalk;

import android.content.Context;

public interface PrivacyPromptListener {

    void onAgree();

    void onOptionSelected(Context context, int option);
}
