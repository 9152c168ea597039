/*
 * Wraps one JavaScript string as a Runnable that evaluates it in the web view without a result
 * callback, logging any Throwable instead of letting it escape.
 */
package com.iflytek.inputmethod.aitalk;

final class ScriptRunnable implements Runnable {

	final String script;
	final AiTalkWebView webView;

	ScriptRunnable(AiTalkWebView webView, String script) {
		this.webView = webView;
		this.script = script;
	}

	@Override
	public final void run() {
		try {
			this.webView.evaluateJavascript(this.script, null);
		} catch (Throwable e) {
			DebugLog.e(AiTalkWebView.TAG, "loadUrl error", e);
		}
	}
}
