package com.iflytek.inputmethod.aitalk;

/**
 * 自定义回调
 */
public interface WebViewCallback {

    /** 页面开始加载 */
    void onPageStarted(String url);

    /** 页面加载完成 */
    void onPageFinished(String url);

    /** 页面进度变化 */
    void onProgressChanged(int newProgress);

    /** 页面开始加载前回调 */
    void onBeforePageStarted(String url);

    /**
     * web覆盖页面加载
     */
    boolean shouldOverrideUrl(String url);

    /** 收到页面标题 */
    void onReceivedTitle(String title);

    /** web加载报错 */
    void onReceivedError(int errorCode, String description, String url);

}
