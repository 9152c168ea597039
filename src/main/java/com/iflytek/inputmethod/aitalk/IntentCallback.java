/*
 * Single-method listener interface that hands an Intent to its implementer.
 */
package com.iflytek.inputmethod.aitalk;

import android.content.Intent;

/**
 * 意图回调
 */
public interface IntentCallback {

    void onIntent(Intent intent);

}
