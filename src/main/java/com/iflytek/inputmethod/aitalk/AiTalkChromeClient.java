/*
 * Customizes browser-chrome callbacks for an AiTalkWebView. JavaScript alerts become native
 * dialogs, and prompts carrying a fixed prefix are routed to the web view's jsBridge as a
 * synchronous call channel. Progress and title changes are passed on to the web view's listeners.
 * Geolocation and other permission requests are denied, storage quota requests are granted at
 * twice the requested size, and file choosing is handed to the web view. Each entry in the
 * callbacks list is called directly if it implements WebViewCallback, otherwise through a
 * reflected method of the same name; failures are logged and skipped.
 */
package com.iflytek.inputmethod.aitalk;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;

final class AiTalkChromeClient extends WebChromeClient {

	/**
	 * Owning web view; the callbacks read its host, callbacks, callback, jsBridge and window token
	 * from here.
	 */
	final AiTalkWebView webView;

	private AiTalkChromeClient(AiTalkWebView webView) {
		this.webView = webView;
	}

	// Package-visible entry point for creating the client from the web view.
	AiTalkChromeClient(AiTalkWebView webView, byte unused) {
		this(webView);
	}

	@Override
	public final Bitmap getDefaultVideoPoster() {
		Bitmap bitmap = null;
		// Up to API 23 the platform default poster is used. Later versions get a 10x10 fully
		// transparent bitmap, so no placeholder image shows before a video starts, with the
		// default poster as a fallback if allocation fails.
		if (AiTalkWebView.getAndroidSDKVersion() <= Build.VERSION_CODES.M) {
			bitmap = super.getDefaultVideoPoster();
		} else {
			try {
				bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
				new Canvas(bitmap).drawColor(Color.TRANSPARENT);
			} catch (Throwable e) {
				bitmap = super.getDefaultVideoPoster();
			}
		}
		return bitmap;
	}

	@Override
	public final void onExceededDatabaseQuota(String url,
			String databaseIdentifier, long currentQuota,
			long estimatedSize, long totalUsedQuota,
			WebStorage.QuotaUpdater quotaUpdater) {
		if (AiTalkWebView.getAndroidSDKVersion() >= Build.VERSION_CODES.ECLAIR_MR1) {
			// Grants double the estimate, e.g. an estimate of 5 MB raises the quota to 10 MB.
			// Below API 7 the updater is never called.
			quotaUpdater.updateQuota(2L * estimatedSize);
		}
	}

	@Override
	public final void onGeolocationPermissionsShowPrompt(String origin,
			GeolocationPermissions.Callback callback) {
		if (AiTalkWebView.getAndroidSDKVersion() >= Build.VERSION_CODES.ECLAIR_MR1) {
			// Denies the origin, and because retain is false the answer is not remembered, so each
			// later request asks again.
			callback.invoke(origin, false, false);
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		}
	}

	@Override
	public final boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {
		if (DebugLog.isEnabled()) {
			DebugLog.d(AiTalkWebView.TAG, "onJsAlert, url is " + url
					+ " ,message is " + message);
		}
		boolean confirmed = false;
		// The dialog is shown only while the view's window token is alive. Otherwise false is
		// returned and WebView falls back to its own alert handling.
		if ((webView.getWindowToken() != null)
				&& (webView.getWindowToken().isBinderAlive())) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this.webView.getContext());
			try {
				// A message that is a JSON array supplies the title at index 0 and the body at
				// index 1. Anything else is shown unchanged under the title Alert.
				JSONArray aMessage = new JSONArray(message);
				String title = aMessage.getString(0);
				String alertMessage = aMessage.getString(1);
				dialog.setTitle(title);
				dialog.setMessage(alertMessage);
			} catch (JSONException e) {
				DebugLog.w(AiTalkWebView.TAG,
						"onJsAlert error, so show a default dialog");
				dialog.setMessage(message);
				dialog.setTitle("Alert");
			}
			// The dialog can't be cancelled, so the only way out is the OK button, whose listener
			// confirms the JsResult and unblocks the script.
			dialog.setCancelable(false);
			dialog.setPositiveButton(android.R.string.ok,
					new JsAlertClickListener(this, result));
			dialog.create();
			dialog.show();
			// Returning true tells WebView the alert is handled here and that the listener will
			// confirm the result.
			confirmed = true;
		} else {
			DebugLog.w(AiTalkWebView.TAG,
					"onJsAlert begin, but windowToken is not valid, so return");
		}
		return confirmed;
	}

	@Override
	public final void onPermissionRequest(PermissionRequest request) {
		// Every web permission request, such as for the camera or microphone, is refused.
		request.deny();
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		if (DebugLog.isEnabled()) {
			DebugLog.d(AiTalkWebView.TAG, "onProgressChanged, newProgress is "
					+ newProgress + " ,url is " + view.getUrl());
		}
		// Activity progress runs from 0 to 10000, so page progress is scaled by 100; for example,
		// 45 becomes 4500.
		if ((webView.host != null) && ((webView.host instanceof Activity))) {
			((Activity) webView.host)
					.setProgress(100 * newProgress);
		}
		super.onProgressChanged(view, newProgress);
		if (webView.callbacks != null) {
			Iterator iterator = webView.callbacks.iterator();
			while (iterator.hasNext()) {
				Object receiver = iterator.next();
				if ((receiver instanceof WebViewCallback)) {
					((WebViewCallback) receiver).onProgressChanged(newProgress);
				} else {
					try {
						// Receivers that don't implement WebViewCallback need a public
						// onProgressChanged(WebView, int). If it is absent or throws, the
						// exception is logged and the loop moves on to the next receiver.
						final Method method = receiver.getClass().getMethod(
								"onProgressChanged",
								WebView.class, Integer.TYPE);
						final Object[] args = new Object[] { view,
								Integer.valueOf(newProgress) };
						if (DebugLog.isEnabled()) {
							DebugLog.d(AiTalkWebView.TAG,
									"reflect onProgressChanged, args[0] is "
											+ args[0]);
						}
						method.invoke(receiver, args);
					} catch (Exception e) {
						DebugLog.d(AiTalkWebView.TAG,
								"reflect onProgressChanged", e);
					}
				}
			}
		}
	}

	@Override
	public final void onReachedMaxAppCacheSize(long requiredStorage,
			long quota, WebStorage.QuotaUpdater quotaUpdater) {
		if (AiTalkWebView.getAndroidSDKVersion() >= Build.VERSION_CODES.ECLAIR_MR1) {
			quotaUpdater.updateQuota(2L * requiredStorage);
		}
	}

	@Override
	public final void onReceivedTitle(WebView view, String title) {
		if (DebugLog.isEnabled()) {
			DebugLog.d(AiTalkWebView.TAG, "onReceivedTitle, title is " + title
					+ " ,url is " + view.getUrl());
		}
		super.onReceivedTitle(view, title);
		// The single callback is told first, then every entry in the callbacks list, using the
		// same direct-or-reflected dispatch as for progress.
		if (webView.callback != null) {
			webView.callback.onReceivedTitle(title);
		}
		if (webView.callbacks != null) {
			Iterator iterator = webView.callbacks.iterator();
			while (iterator.hasNext()) {
				Object receiver = iterator.next();
				if ((receiver instanceof WebViewCallback)) {
					((WebViewCallback) receiver).onReceivedTitle(title);
				} else {
					try {
						final Method method = receiver.getClass().getMethod(
								"onReceivedTitle", WebView.class, String.class);
						final Object[] args = new Object[] { view, title };
						if (DebugLog.isEnabled()) {
							DebugLog.d(AiTalkWebView.TAG,
									"reflect onReceivedTitle, args[0] is "
											+ args[0]);
						}
						method.invoke(receiver, args);
					} catch (Exception e) {
						DebugLog.d(AiTalkWebView.TAG,
								"reflect onProgressChanged", e);
					}
				}
			}
		}
	}

	@Override
	public final boolean onShowFileChooser(WebView view, ValueCallback filePathCallback,
			WebChromeClient.FileChooserParams fileChooserParams) {
		// File chooser parameters are ignored. Returning true means the web view now owns
		// filePathCallback and must invoke it.
		this.webView.showFileChooser(filePathCallback);
		return true;
	}

	@Override
	public final boolean onJsPrompt(WebView view, String url, String message,
			String defaultValue, JsPromptResult result) {
		boolean isEnabled = DebugLog.isEnabled();
		if (isEnabled) {
			DebugLog.d(AiTalkWebView.TAG,
					"web request begin, message is " + message
							+ " , defaultValue is " + defaultValue);
		}
		// Prompts with the fixed eight-character prefix are bridge calls, and the rest of the
		// message is a JSON array of action name and argument string. For example, the payload
		// ["zoomIn","[]"] calls exec with zoomIn, [] and the prompt's default value.
		if (message.startsWith("iflytek:")) {
			try {
				JSONArray aMessage = new JSONArray(message.substring(8));
				String fullExec = aMessage.getString(0);
				String args = aMessage.getString(1);
				String returnValue;
				// Without a bridge the prompt still resolves, to an empty string, so the script
				// does not stay blocked.
				if (this.webView.jsBridge == null) {
					returnValue = "";
				} else {
					returnValue = this.webView.jsBridge.exec(
							fullExec, args, defaultValue);
				}
				if (isEnabled) {
					DebugLog.d(AiTalkWebView.TAG,
							"web request end, result is " + returnValue);
				}
				result.confirm(returnValue);
			} catch (JSONException e) {
				DebugLog.d(AiTalkWebView.TAG, "onJsPrompt error", e);
				// A malformed payload cancels the prompt, which makes prompt() return null in the
				// page.
				result.cancel();
			}
			// Returns true for every prefixed message, so WebView never shows its own prompt
			// dialog for bridge calls.
			return true;
		}
		return super.onJsPrompt(view, url, message, defaultValue, result);
	}
}
