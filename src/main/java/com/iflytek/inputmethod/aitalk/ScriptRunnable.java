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
			AiTalkWebView.loadJavascript(this.webView, "javascript:" + this.script);
		} catch (Throwable e) {
			DebugLog.e(AiTalkWebView.TAG, "loadUrl error", e);
		}
	}
}
