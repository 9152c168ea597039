/*
 * Forwards page events from the owner's web view to each object in owner.callbacks and decides how
 * links are opened. Callbacks that implement WebViewCallback get direct calls. Any other object is
 * called by reflection on a public method with the WebViewClient-style signature, and a missing
 * method or a thrown exception is logged and skipped so the remaining callbacks still run. Load
 * errors replace the page with a bundled HTML asset, SSL errors cancel the load, and link clicks
 * either load inside the view or go to an ACTION_VIEW intent. startTime links onPageStarted to
 * onPageFinished for the load-time log.
 */
package com.iflytek.inputmethod.aitalk;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

/**
 * WebView客户端，将页面事件转发给已注册的回调
 */
final class WebClientProxy extends WebViewClient {

    /**
     * The web view this client serves; its callbacks, context and error-page flags are read fresh
     * on each event, so callbacks added later are still notified.
     */
    final AiTalkWebView owner;

    WebClientProxy(AiTalkWebView owner) {
        this.owner = owner;
    }

    /** 页面开始加载的时间 */
    private long startTime;

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.debug(AiTalkWebView.TAG, "onPageStarted url is " + url + " ,old url is " + owner.getUrl());
        }
        // Read back by onPageFinished to compute the logged load time; each new start overwrites
        // it, so only the latest load is measured.
        startTime = System.currentTimeMillis();
        super.onPageStarted(view, url, favicon);
        // A null callbacks collection means no one is notified; its elements are treated as plain
        // objects.
        if (null != owner.callbacks) {
            for (Object callback : owner.callbacks) {
                if (callback instanceof WebViewCallback) {
                    ((WebViewCallback) callback).onPageStarted(url);
                } else {
                    try {
                        Class<?>[] classes = new Class<?>[] { WebView.class, String.class, Bitmap.class };
                        // An object that is not a WebViewCallback needs a public
                        // onPageStarted(WebView, String, Bitmap); without one, getMethod throws
                        // NoSuchMethodException, which the catch below logs.
                        Method method = callback.getClass().getMethod("onPageStarted", classes);
                        Object[] objects = new Object[] { view, url, favicon };
                        if (DebugLog.isDebugEnabled()) {
                            DebugLog.debug(AiTalkWebView.TAG, "reflect onPageStarted, args[0] is " + objects[0]);
                        }
                        // An exception thrown inside the callback arrives wrapped in
                        // InvocationTargetException and is caught the same way, so one failing
                        // callback does not stop the loop.
                        method.invoke(callback, objects);
                    } catch (Exception e) {
                        DebugLog.debugException(AiTalkWebView.TAG, "reflect onPageStarted error", e);
                    }
                }
            }
        }
    }

    /**
     * 加载出错时停止加载，显示本地错误页并通知回调
     */
    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The owner's error hook runs and loading stops before the error page is injected, so the
        // failing load does not continue underneath it.
        AiTalkWebView.handleReceivedError(owner);
        owner.stopLoading();
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (DebugLog.isDebugEnabled()) {
            DebugLog.warn(AiTalkWebView.TAG, "onReceivedError, errorCode is " + errorCode + " ,description is: " + description + " ,failingUrl is " + failingUrl);
        }

        // Skipped when the owner disables error pages; the callbacks are still notified below.
        if (!owner.errorPageDisabled) {
            String assetFile = "errorpage/error.htm";
            {
                boolean useAlternateErrorPage = owner.useAlternateErrorPage;
                BufferedReader bufferedReader = null;
                try {
                    StringBuffer sb = new StringBuffer();
                    if (useAlternateErrorPage == true) {
                        assetFile = "errorpage/errorpage.htm";    
                    }
                    // Reads the asset with the platform default charset and joins the lines with
                    // no separators, because readLine strips line terminators. A missing asset
                    // throws IOException, and no error page is shown.
                    InputStream inputStream = owner.context.getResources().getAssets().open(assetFile);
                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                    bufferedReader = new BufferedReader(inputStreamReader);
                    String line = null;
                    while ((line = bufferedReader.readLine()) != null) {
                        sb.append(line);
                    }
                    bufferedReader.close();
                    // Passing failingUrl as both the base URL and the history URL makes relative
                    // links in the error page resolve against the failed address and records that
                    // address in history.
                    owner.loadDataWithBaseURL(failingUrl, sb.toString(), "text/html", "utf-8", failingUrl);
                } catch (IOException e) {
                    DebugLog.error(AiTalkWebView.TAG, "read errorpage faile", e);
                } finally {
                    // Covers the exception path, where the explicit close above was not reached.
                    Util.closeQuietly(bufferedReader);
                }
            }
        }

        if (null != owner.callbacks) {
            for (Object callback : owner.callbacks) {
                if (callback instanceof WebViewCallback) {
                    ((WebViewCallback) callback).onReceivedError(errorCode, description, failingUrl);
                } else {
                    try {
                        // The reflective target is onReceivedError(WebView, int, String, String);
                        // errorCode is boxed into the argument array and unboxed by invoke.
                        Class<?>[] classes = new Class<?>[] { WebView.class, int.class, String.class, String.class };
                        Method method = callback.getClass().getMethod("onReceivedError", classes);
                        Object[] objects = new Object[] { view, errorCode, description, failingUrl };
                        if (DebugLog.isDebugEnabled()) {
                            DebugLog.debug(AiTalkWebView.TAG, "reflect onReceivedError, args[0] is " + objects[0]);
                        }
                        method.invoke(callback, objects);
                    } catch (Exception e) {
                        DebugLog.debugException(AiTalkWebView.TAG, "reflect onReceivedError error", e);
                    }
                }
            }
        }
    }

    /**
     * This refuses every certificate error, and no callback is notified here.
     */
    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // 证书错误时不继续加载
        handler.cancel();
    }

    /**
     * 拦截url加载：http/https/file/about 地址由内置webview加载，其他地址通过隐式Intent打开
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.debug(AiTalkWebView.TAG, "shouldOverrideUrlLoading url is " + url);
        }
        // Returning true tells WebView this client handled the URL, so a null or empty URL is
        // dropped without loading.
        if (null == url || ("".equals(url))) {
            DebugLog.debug(AiTalkWebView.TAG, "shouldOverrideUrlLoading url is null");
            return true;
        }

        // tel: links are dropped unless the config enables them; when enabled, they match none of
        // the in-view prefixes and go to the intent branch below.
        if ((null != url && url.startsWith("tel:")) && !AiTalkConfig.isTelParseSupported()) {
            DebugLog.warn(AiTalkWebView.TAG, "current settings is not support parse tel number");
            return true;
        }
        
        // Each callback hears about the URL before it is loaded or handed to another app.
        if (null != owner.callbacks) {
            for (Object callback : owner.callbacks) {
                if (callback instanceof WebViewCallback) {
                    ((WebViewCallback) callback).onBeforePageStarted(url);
                } else {
                    try {
                        Class<?>[] classes = new Class<?>[] { WebView.class, String.class };
                        // Reflective callbacks must expose a public onBefortePageStarted(WebView,
                        // String) under exactly that name; a class without it is logged and
                        // skipped.
                        Method method = callback.getClass().getMethod("onBefortePageStarted", classes);
                        Object[] objects = new Object[] { view, url };
                        if (DebugLog.isDebugEnabled()) {
                            DebugLog.debug(AiTalkWebView.TAG, "reflect onBefortePageStarted, args[0] is " + objects[0]);
                        }
                        method.invoke(callback, objects);
                    } catch (Exception e) {
                        DebugLog.debugException(AiTalkWebView.TAG, "reflect onBefortePageStarted error", e);
                    }
                }
            }
        }

        // Matches by prefix only, so any URL whose text begins with one of these words is loaded
        // in this view, and everything else, including enabled tel: links, goes to an external
        // app.
        if (url.startsWith("http") || url.startsWith("https") || url.startsWith("file") || url.startsWith("about")) {
            view.loadUrl(url); // 通过内置webview加载页面
        } else {// 其他地址启动Intent
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                // Any failure, such as no installed app for the scheme, is logged and the click is
                // dropped.
                owner.context.startActivity(intent);
            } catch (Exception e) {
                DebugLog.error(AiTalkWebView.TAG, "startActivity error, uriString = " + url, e);
            }
        }
        // Always true, so WebView never navigates on its own here; in-view pages load only through
        // the loadUrl call above.
        return true;
    }

    /**
     * webView加载资源时调用的
     */
    @Override
    public final void onLoadResource(WebView view, String url) {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.debug(AiTalkWebView.TAG, "onLoadResource url is " + url);
        }
        super.onLoadResource(view, url);
        if (null != owner.callbacks) {
            for (Object callback : owner.callbacks) {
                // WebViewCallback has no resource hook, so only objects with a public
                // onLoadResource(WebView, String) are notified, and WebViewCallback implementers
                // are skipped.
                if (!(callback instanceof WebViewCallback)) {
                    try {
                        Class<?>[] classes = new Class<?>[] { WebView.class, String.class };
                        Method method = callback.getClass().getMethod("onLoadResource", classes);
                        Object[] objects = new Object[] { view, url };
                        if (DebugLog.isDebugEnabled()) {
                            DebugLog.debug(AiTalkWebView.TAG, "reflect onLoadResource, args[0] is " + objects[0]);
                        }
                        method.invoke(callback, objects);
                    } catch (Exception e) {
                        DebugLog.debugException(AiTalkWebView.TAG, "reflect onLoadResource error", e);
                    }
                }
            }
        }

    }

    /**
     * webView加载完成时调用的
     */
    @Override
    public final void onPageFinished(WebView view, String url) {
        // Elapsed milliseconds since the last onPageStarted, used only in the debug log below.
        long loadTime = System.currentTimeMillis() - startTime;
        if (DebugLog.isDebugEnabled()) {
            DebugLog.debug(AiTalkWebView.TAG, "onPageFinished, " + url + " load time is: " + loadTime);
        }
        super.onPageFinished(view, url);
        // Same dispatch as onPageStarted, with onPageFinished(WebView, String) as the reflective
        // signature.
        if (null != owner.callbacks) {
            for (Object callback : owner.callbacks) {
                if (callback instanceof WebViewCallback) {
                    ((WebViewCallback) callback).onPageFinished(url);
                } else {
                    try {
                        Class<?>[] classes = new Class<?>[] { WebView.class, String.class };
                        Method method = callback.getClass().getMethod("onPageFinished", classes);
                        Object[] objects = new Object[] { view, url };
                        if (DebugLog.isDebugEnabled()) {
                            DebugLog.debug(AiTalkWebView.TAG, "reflect onPageFinished, args[0] is " + objects[0]);
                        }
                        method.invoke(callback, objects);
                    } catch (Exception e) {
                        DebugLog.debugException(AiTalkWebView.TAG, "reflect onPageFinished error", e);
                    }
                }
            }
        }
    }
}
