/*
 * Carries out named page actions for the JavaScript bridge on the owning AiTalkWebView:
 * navigation, zoom, paging, back-key handling, reload, ending the process and starting downloads.
 * Arguments arrive as a JSON array string. exec always returns a result. Zoom and paging return OK
 * with the web view's value, malformed JSON returns JSON error with an empty value, and all other
 * actions, unknown ones included, return a default-constructed result.
 */
package com.iflytek.inputmethod.aitalk;

import android.content.Context;
import android.os.Bundle;

import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONException;

public final class JsBridgeExecutor implements JsActionHandler {

	final AiTalkWebView webView;

	public JsBridgeExecutor(AiTalkWebView webView) {
		this.webView = webView;
	}

	@Override
	public final void init(Context context, Object viewer) {
	}

	@Override
	public final void onDestroy() {
	}

	@Override
	public final JsBridgeResult exec(String action, String args) {
		JsBridgeResult result = null;
		if (DebugLog.isEnabled())
			DebugLog.d(AiTalkWebView.TAG, "exec start, aciton is " + action
					+ " ,args is " + args);
		if ("goBackOrForward".equals(action))
			try {
				JSONArray aArgs = new JSONArray(args);
				// The first element is a step count; for example, args [-1] goes back one page and
				// [2] goes forward two.
				int backSteps = aArgs.getInt(0);
				this.webView.goBackOrForward(backSteps);
			} catch (JSONException e) {
				DebugLog.d(AiTalkWebView.TAG, "exec error", e);
				result = new JsBridgeResult("JSON error", "");
			}
		else if ("zoomIn".equals(action))
			result = new JsBridgeResult("OK", this.webView.zoomIn());
		else if ("zoomOut".equals(action))
			result = new JsBridgeResult("OK", this.webView.zoomOut());
		else if ("pageUp".equals(action))
			result = new JsBridgeResult("OK", this.webView.pageUp(true));
		else if ("pageDown".equals(action))
			result = new JsBridgeResult("OK", this.webView.pageDown(true));
		else if ("exitApp".equals(action)) {
			// Ends the app's own process, so nothing after this point is expected to run.
			android.os.Process.killProcess(android.os.Process.myPid());
		} else if ("handleBackEvent".equals(action)) {
			// Records on the web view that the page will handle back presses; unHandleBackEvent
			// clears the flag again.
			this.webView.backHandled = true;
		} else if ("unHandleBackEvent".equals(action)) {
			this.webView.backHandled = false;
		} else if ("startDownload".equals(action)) {
			try {
				// Expects [url, title, desc]. The title and description travel in a Bundle
				// alongside the url.
				JSONArray aArgs = new JSONArray(args);
				String url = aArgs.getString(0);
				String title = aArgs.getString(1);
				String desc = aArgs.getString(2);
				Bundle bundle = new Bundle();
				bundle.putString("title", title);
				bundle.putString("desc", desc);
				// A listener that is a WebViewTag is skipped. Any other listener needs a public
				// startDownload(String, Bundle), and reflection failures are only logged, leaving
				// the default result.
				if (!(this.webView.downloadListener instanceof WebViewTag)) {
					try {
						final Method method = this.webView.downloadListener
								.getClass().getMethod("startDownload",
										String.class, Bundle.class);
						final Object[] methodArgs = new Object[] { url, bundle };
						DebugLog.d(AiTalkWebView.TAG,
								"reflect startDownload, methodArgs[0] is "
										+ methodArgs[0]);
						method.invoke(this.webView.downloadListener, methodArgs);
					} catch (Exception e) {
						DebugLog.d(AiTalkWebView.TAG,
								"reflect startDownload error", e);
					}
				}
			} catch (JSONException e) {
				DebugLog.d(AiTalkWebView.TAG, "exec error", e);
				result = new JsBridgeResult("JSON error", "");
			}

		} else if ("reload".equals(action)) {
			this.webView.reload();
		}
		if (result == null) {
			result = new JsBridgeResult();
		}
		return result;
	}
}
