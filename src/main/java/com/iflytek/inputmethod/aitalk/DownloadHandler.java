/*
 * Handles a WebView download by passing the URL to the owner's optional download callback and then
 * asking the system to open it with an ACTION_VIEW intent.
 */
package com.iflytek.inputmethod.aitalk;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

public final class DownloadHandler implements DownloadListener {

	final AiTalkWebView owner;

	public DownloadHandler(AiTalkWebView owner) {
		this.owner = owner;
	}

	@Override
	public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		if (DebugLog.isDebugEnabled()) {
			DebugLog.debug(AiTalkWebView.TAG, "onDownloadStart url is " + url + " ,mimetype is " + mimetype + " ,contentLength is "	+ contentLength);
		}

		// The callback is optional, and the intent is sent whether or not one is set.
		if (null != owner.downloadCallback) {
			owner.downloadCallback.onDownload(url);
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Any failure here, such as no app handling the URI, is logged and swallowed, and the
		// download is dropped.
		try {
			owner.context.startActivity(intent);
		} catch (Exception e) {
			DebugLog.error(AiTalkWebView.TAG, "startActivity error", e);
		}

	}

}
