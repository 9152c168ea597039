/*
 * Confirms a pending JavaScript alert's result when the dialog button is clicked, which lets the
 * page script waiting on the alert resume.
 */
package com.iflytek.inputmethod.aitalk;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsAlertClickListener implements
		DialogInterface.OnClickListener {

	final AiTalkChromeClient chromeClient;
	final JsResult result;

	JsAlertClickListener(AiTalkChromeClient chromeClient, JsResult result) {
		this.chromeClient = chromeClient;
		this.result = result;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.result.confirm();
	}
}
