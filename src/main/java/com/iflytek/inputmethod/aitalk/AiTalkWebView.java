package com.iflytek.inputmethod.aitalk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The web view of the page screen: it wires its page client, chrome client, download handler and
 * the bridge that runs the page's calls, and hands page events to every registered callback.
 */
public class AiTalkWebView extends WebView {

    static final String TAG = "AiTalkWebView";

    /** Hands a download's url on before it is opened. */
    public interface DownloadCallback {
        void onDownload(String url);
    }

    Context context;
    Object host;
    /** Receivers of the page events, WebViewCallbacks or objects answering the same names. */
    final List<Object> callbacks = new CopyOnWriteArrayList<Object>();
    WebViewCallback callback;
    JsBridge jsBridge;
    boolean destroyed;
    boolean errorPageDisabled;
    boolean useAlternateErrorPage;
    boolean backHandled;
    boolean handleSslError;
    Object downloadListener;
    DownloadCallback downloadCallback;
    ValueCallback<Uri> uploadMessage;
    ValueCallback<Uri[]> uploadMessageAboveL;
    private IntentCallback intentCallback;

    public AiTalkWebView(Context context) {
        super(context);
        this.context = context;
        this.host = context;
        setWebViewClient(new WebClientProxy(this));
        setWebChromeClient(new AiTalkChromeClient(this, (byte) 0));
        setDownloadListener(new DownloadHandler(this));
        jsBridge = new JsBridge();
        addPlugin("Browser", new JsBridgeExecutor(this));
    }

    static int getAndroidSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    static void handleReceivedError(AiTalkWebView view) {
        DebugLog.w(TAG, "load error, url is " + view.getUrl());
    }

    /** Runs the script in the current page. */
    public void loadJavaScript(String script) {
        new ScriptRunnable(this, script).run();
    }

    /** Adds a receiver of the page events; those added before keep theirs. */
    public void setWebViewCallback(WebViewCallback callback) {
        callbacks.add(callback);
    }

    public void setWebChromeClientListener(IntentCallback listener) {
        intentCallback = listener;
    }

    public void addPlugin(String name, JsActionHandler handler) {
        jsBridge.actionHandlers.put(name, handler);
        handler.init(context, this);
    }

    /** Registers a bridge component: the page reaches it by name through the bridge. */
    public void addJsInterface(String name, Object component) {
        jsBridge.components.put(name, component);
    }

    /** Asks the host to pick a file for the page; without a host the page gets no file. */
    void showFileChooser(ValueCallback<Uri[]> callback) {
        if (intentCallback == null) {
            callback.onReceiveValue(null);
            return;
        }
        uploadMessageAboveL = callback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intentCallback.onIntent(intent);
    }

    public void setExternalDownloader(WebViewTag downloader) {
        downloadListener = downloader;
    }

    public void setIsHandleSslError(boolean handle) {
        handleSslError = handle;
    }

    public void setShowEmptyErrorPage(boolean show) {
        useAlternateErrorPage = show;
    }
}
