/*
 * Activity that adds nothing to the behavior inherited from MmpBaseActivity.
 */
package com.iflytek.inputmethod.mmp;

import com.iflytek.inputmethod.aitalk.MmpBaseActivity;

public class MmpActivity extends MmpBaseActivity {
}
