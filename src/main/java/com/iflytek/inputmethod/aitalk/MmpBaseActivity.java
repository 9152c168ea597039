/*
 * Shows a web page in an activity without a title bar and connects that page to native actions.
 * onCreate builds a BrowserView and configures its WebView. It registers ActionHandler as the
 * "imeExtendComponents" JavaScript interface and stacks the browser over a hidden error view. It
 * then creates an MmpBaseManager and passes the launch intent to handleMmpIntent, which picks the
 * URL and background before loadCurrentUrl loads it. WebView callbacks show and hide a loading
 * dialog, swap in the error view on failure, and clear history after new intents or back
 * navigation. The manager holds the state both sides share, and onDestroy tears down the manager
 * first and the bridge and WebView after it.
 */
package com.iflytek.inputmethod.aitalk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.iflytek.inputmethod.wear.oppo.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import org.json.JSONArray;

/**
 * MMP平台的activity，提供封装，连接主输入法APP提供的能力
 */
public abstract class MmpBaseActivity extends Activity implements IntentCallback, WebViewCallback {

    /**
     * Created once in onCreate; the reload listeners check it for null before making it visible
     * again.
     */
    protected BrowserView browserContainer;

    /**
     * Together with backgroundSet, decides whether onPageFinished runs its back-history cleanup.
     */
    protected boolean destroyed = false;

    private int fromType;

    private String decryptUrl;

    /**
     * Taken from the "url" extra of each handled intent; loadCurrentUrl loads the bundled default
     * page instead when it is null or empty.
     */
    protected String currentUrl;

    private MmpBaseManager manager;

    protected LinearLayout contentLayout;

    /**
     * Package-private so ReloadClickListener and RetryClickListener can hide it; onReceivedError
     * shows it in place of the browser.
     */
    View errorView;

    /**
     * Reset to false for every handled intent; read with destroyed in onPageFinished.
     */
    private boolean backgroundSet;

    /**
     * Set by handleGoBackAction after a successful goBack; onPageFinished clears it once it has
     * wiped the history.
     */
    protected boolean hasGoBack;

    /**
     * The instance registered as the "imeExtendComponents" JavaScript interface in onCreate.
     */
    private ActionHandler jsActionHandler;

    /**
     * Last non-null intent received through onNewIntent.
     */
    private Intent pendingIntent;
    /**
     * Raised by onNewIntent and lowered by the next onPageFinished, which wipes history so back
     * navigation cannot return to the page of the earlier intent.
     */
    private boolean newIntentPending = false;
    /**
     * Copy of the "extra_data" extra; only a non-empty value is passed on to the manager, where
     * the "5000" action returns it.
     */
    private String extraData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content is added, so this runs before
        // super.onCreate and well before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // Swipe-to-dismiss is requested only from API 20, still ahead of setContentView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {

            requestWindowFeature(Window.FEATURE_SWIPE_TO_DISMISS);
        }

        // Any Throwable while building the browser shows an error toast and finishes the activity.
        // The early return keeps the code below from running with a null container.
        try {

            // Left as is when browserContainer was already assigned.
            if (browserContainer == null) {
                browserContainer = new BrowserView(this);

                WebView core = browserContainer.getBrowserCore();
                if (core != null) {
                    // Failures while adjusting settings are swallowed so the browser is still
                    // created.
                    try {

                        // File URLs may be loaded. From API 16, pages loaded from file URLs are
                        // denied access to other file URLs and to content from any origin.
                        WebSettings settings = core.getSettings();
                        if (settings != null) {
                            settings.setAllowFileAccess(true);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                                settings.setAllowFileAccessFromFileURLs(false);

                                settings.setAllowUniversalAccessFromFileURLs(false);
                            }
                        }
                        // Only on API 11 to 16 (above GINGERBREAD_MR1, below JELLY_BEAN_MR1) are
                        // these three named interfaces removed from the WebView.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {

                                core.removeJavascriptInterface("searchBoxJavaBridge_");

                                core.removeJavascriptInterface("accessibility");

                                core.removeJavascriptInterface("accessibilityTraversal");
                            }
                        }
                    } catch (Exception e) {
                    } catch (Error e) {
                    }
                }
                // Background and progress drawables both come from progress_alpha0 and are set
                // directly on the container's top progress bar.
                Drawable linearDrawable = getResources().getDrawable(R.drawable.progress_alpha0);

                Drawable progressDrawable = getResources().getDrawable(R.drawable.progress_alpha0);

                ProgressView progressBar = browserContainer.topProgressBar;
                progressBar.setBackgroundDrawable(linearDrawable);
                progressBar.progressDrawable = progressDrawable;
            }
        } catch (Throwable e) {
            ToastUtils.show(this, R.string.mmp_create_error, true);
            finish();
            return;
        }

        // Past the try block the container exists, so getBrowserCore is used without a null check.
        AiTalkWebView webView = browserContainer.getBrowserCore();

        webView.setWebChromeClientListener(this);

        // Long clicks are handled only when a manager exists and its supportLongClick is true. A
        // hit result of UNKNOWN_TYPE asks the WebView to send the focused node's link to the
        // manager's handler as message 4 and consumes the click. Every other case returns false so
        // default handling goes on.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View v) {
                // The manager is created near the end of onCreate, so the listener has to cope
                // with its absence.
                if (manager == null) {
                    return false;
                }
                if (!manager.supportLongClick) {
                    if (DebugLog.isEnabled()) {
                        DebugLog.d("MmpBaseManager", "handleMMPLongClickEvent: mSupportLongClick = " + manager.supportLongClick);
                    }
                    return false;
                }
                WebView.HitTestResult hitTestResult = manager.browserContainer.getBrowserCore().getHitTestResult();
                if (hitTestResult != null) {
                    String extra = hitTestResult.getExtra();
                    if (extra != null) {
                        // Lower-cased only for the log line below.
                        extra = extra.toLowerCase();
                    }
                    if (DebugLog.isEnabled()) {
                        DebugLog.d("MmpBaseManager", "ImageUrl : " + extra);
                    }
                    // 未知类型的点击，请求焦点节点的链接
                    if (hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE && manager.messageHandler != null) {
                        Message message = new Message();
                        message.what = 4;
                        message.setTarget(manager.messageHandler);
                        manager.browserContainer.getBrowserCore().requestFocusNodeHref(message);
                        return true;
                    }
                }
                return false;
            }
        });

        // Remote debugging of web contents is switched on only when debug logging is enabled and
        // the API is 19 or higher; a missing method is ignored.
        if (DebugLog.isEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {

                AiTalkWebView.setWebContentsDebuggingEnabled(true);

                DebugLog.i("MmpBaseActivity", "onCreate: webView.setWebContentsDebuggingEnabled(true)");
            } catch (NoSuchMethodError e) {
            } catch (NoSuchElementException e) {
            }
        }

        webView.setWebViewCallback(this);

        AiTalkConfig.loadConfig();

        WebSettings websettings = webView.getSettings();

        // API 19 and up uses TEXT_AUTOSIZING, with any failure ignored; older versions use
        // NARROW_COLUMNS.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {

                websettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
            } catch (Throwable ignore) {
            }
        } else {

            websettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        }

        // Honours the page's viewport tag and starts zoomed out so the content fits the screen
        // width.
        websettings.setUseWideViewPort(true);

        websettings.setLoadWithOverviewMode(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {

                // From API 17, media may start without a user gesture; failures are ignored.
                websettings.setMediaPlaybackRequiresUserGesture(false);
            } catch (Throwable e) {
            }
        }

        // JavaScript calls on "imeExtendComponents" are dispatched to this handler's exec.
        jsActionHandler = new ActionHandler();
        webView.addJsInterface("imeExtendComponents", jsActionHandler);

        // A vertical LinearLayout holds a FrameLayout in which the browser and the error view
        // share the same full-size area. The error view is added second, so it draws on top when
        // visible.
        contentLayout = new LinearLayout(this);

        contentLayout.setOrientation(LinearLayout.VERTICAL);

        contentLayout.setGravity(Gravity.CENTER);
        FrameLayout frameLayout = new FrameLayout(this);

        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

        frameLayout.addView(browserContainer, params);
        errorView = LayoutInflater.from(this).inflate(R.layout.mmp_net_error, null);

        // Both error controls hide the error view and reload the current URL.
        errorView.findViewById(R.id.reload_view).setOnClickListener(new ReloadClickListener(this));
        errorView.findViewById(R.id.reload_txt).setOnClickListener(new RetryClickListener(this));

        // INVISIBLE keeps its layout space; onReceivedError makes it visible.
        errorView.setVisibility(View.INVISIBLE);
        frameLayout.addView(errorView, params);
        contentLayout.addView(frameLayout);
        setContentView(contentLayout);

        // The manager has to exist before handleMmpIntent, which copies extra_data into it.
        if (manager == null) {
            manager = new MmpBaseManager(this, browserContainer);
        }
        // The launch intent is handled last, once views and manager are ready.
        handleMmpIntent(getIntent());
    }

    private void loadUrl(String url) {
        WebView webView = browserContainer.getBrowserCore();
        if (url != null) {
            try {
                WebSettings webSettings = webView.getSettings();
                if (webSettings != null) {

                    if (url.startsWith("file://")) {

                        if (!url.equals("file:///android_asset/about/Privacy_Statement.html") && !url.equals("file:///android_asset/about/User_Agreement.html") && !url.equals("file:///android_asset/about/Help.html")) {
                            webSettings.setJavaScriptEnabled(false);
                        } else {

                            webSettings.setJavaScriptEnabled(true);
                        }
                    } else {

                        webSettings.setJavaScriptEnabled(true);
                    }
                }
            } catch (Exception e) {
            } catch (Error e) {
            }
        }
        browserContainer.browserCore.loadUrl(url);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Set before the load starts, so the onPageFinished that follows this intent's page wipes
        // the older history.
        newIntentPending = true;
        if (intent != null) {
            pendingIntent = intent;
        }
        handleMmpIntent(intent);
    }

    /**
     * Called from onCreate and onNewIntent; it reads the intent's extras into fields and always
     * ends by loading currentUrl, unless the action is "action_finish".
     */
    private void handleMmpIntent(Intent intent) {
        if (DebugLog.isEnabled()) {
            DebugLog.d("MmpBaseActivity", "handleMmpIntent");
        }
        // An "action_finish" intent closes the activity without loading anything.
        if ("action_finish".equals(intent.getAction())) {
            finish();
            return;
        }

        // The back-key flag defaults to false when the extra is missing.
        AiTalkConfig.setBackKeyEvent(intent.getBooleanExtra(
                "extra_back_key_event", false));
        intent.getBooleanExtra(
                "use_system_download_function", false);
        // A "bgID" of -1, the default, means no background resource.
        int resourceId = intent.getIntExtra("bgID", -1);
        currentUrl = intent.getStringExtra("url");
        // The privacy statement or user agreement may be opened while the OEM dialog flag is set,
        // which PrivacyPromptManager's open methods do. In that case the last-used time is zeroed,
        // the don't-show key is removed and the flag is cleared.
        // PrivacyPromptManager.checkFirstUse then sees a zero time again.
        if ("file:///android_asset/about/Privacy_Statement.html".equals(currentUrl) || "file:///android_asset/about/User_Agreement.html".equals(currentUrl)) {
            if (RuntimeConfig.isOemDialogShown()) {
                RuntimeConfig.putLong("oem_last_used_time", 0L);
                RuntimeConfig.remove("oem_is_not_show_prompt");
                RuntimeConfig.setOemDialogShown(false);
            }
        }
        fromType = intent.getIntExtra("from", -1);
        decryptUrl = intent.getStringExtra("decrypt_url");
        // Falls back to the plain URL when no "decrypt_url" extra is given.
        decryptUrl = (decryptUrl == null ? currentUrl : decryptUrl);

        extraData = intent.getStringExtra("extra_data");
        // Only a non-empty value replaces the manager's extra data, so an intent without it keeps
        // the earlier value.
        if (!TextUtils.isEmpty(extraData) && manager != null) {
            manager.extraData = extraData;
        }
        backgroundSet = false;
        // With a background resource, the window shows it through a transparent container. For
        // example, bgID -1 skips this branch and the container turns white.
        if (resourceId >= 0) {
            getWindow().setBackgroundDrawable(getResources().getDrawable(resourceId));

            browserContainer.setBackgroundColor(Color.TRANSPARENT);
        } else {
            browserContainer.setBackgroundColor(Color.WHITE);
        }

        browserContainer.setIsHandleSslError(true);
        loadCurrentUrl();
    }

    /**
     * Used by handleMmpIntent and by both error listeners; a null or empty currentUrl loads the
     * bundled default page.
     */
    final void loadCurrentUrl() {
        if (TextUtils.isEmpty(currentUrl)) {

            loadUrl("file:///android_asset/mmpdefault/index0.html");
        } else {

            loadUrl(currentUrl);
        }
    }

    @Override
    public final boolean shouldOverrideUrl(String url) {
        return false;
    }

    /**
     * Returns null for any action other than "go_back", so exec goes on dispatching. For "go_back"
     * it steps back in history, or finishes the activity when there is none, and returns an empty
     * result. hasGoBack is raised for onPageFinished.
     */
    protected final JsBridgeResult handleGoBackAction(String action) {
        JsBridgeResult result = null;
        if ("go_back".equals(action)) {
            if (browserContainer.getBrowserCore().canGoBack()) {
                browserContainer.getBrowserCore().goBack();
                DebugLog.d("MmpBaseActivity", "handleGoBack(), mBrowserContainer.getBrowserCore().canGoBack() is " + browserContainer.getBrowserCore().canGoBack());
                hasGoBack = true;
            } else {
                finish();
            }
            result = new JsBridgeResult();
        }
        return result;
    }

    /**
     * Marking the manager active lets its handler process message 2 again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (manager != null) {
            manager.active = true;
        }
    }

    /**
     * Marks the manager inactive and dismisses a showing exit dialog so it is not left over the
     * paused window.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (manager != null) {
            manager.active = false;
            if (manager.exitDialog != null && manager.exitDialog.isShowing()) {

                manager.exitDialog.dismiss();
            }
        }
    }

    /**
     * Teardown order: the loading dialog, then manager state and pending messages, then the
     * bridge's handlers and components, the page's exit script and the callback registration, and
     * last the WebView itself.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideLoadingDialog();
        if (manager != null) {
            // With destroyed set, the manager's handler ignores any message still delivered.
            manager.destroyed = true;
            if (manager.cache != null) {
                manager.cache.clear();
                manager.cache = null;
            }
            if (manager.messageHandler != null) {
                // Pending messages 1 to 3 are removed before the handler reference is dropped. The
                // long-click listener checks for a null handler, so it stops sending message 4.
                manager.messageHandler.removeMessages(1);
                manager.messageHandler.removeMessages(2);
                manager.messageHandler.removeMessages(3);
                manager.messageHandler = null;
            }
        }
        if (browserContainer != null) {
            BrowserView container = browserContainer;
            container.release();
            AiTalkWebView core = container.browserCore;
            core.destroyed = true;
            JsBridge bridge = core.jsBridge;
            // Each registered action handler gets its onDestroy call.
            for (Map.Entry entry : (Set<Map.Entry>) bridge.actionHandlers.entrySet()) {
                ((JsActionHandler) entry.getValue()).onDestroy();
            }
            // 通过反射调用各组件的 onDestroy
            Iterator iterator = bridge.components.entrySet().iterator();
            while (iterator.hasNext()) {
                // A component without a public no-argument onDestroy, or one whose onDestroy
                // throws, is only logged, and the loop goes on with the rest.
                try {
                    Object component = ((Map.Entry) iterator.next()).getValue();
                    Class[] parameterTypes = new Class[0];
                    Method method = component.getClass().getMethod("onDestroy", parameterTypes);
                    Object[] args = new Object[0];
                    if (DebugLog.isDebug()) {
                        DebugLog.d(JsBridge.TAG, "reflect onDestroy ");
                    }
                    method.invoke(component, args);
                } catch (Exception e) {
                    if (DebugLog.isDebug()) {
                        DebugLog.d(JsBridge.TAG, "reflect onDestroy error", e);
                    }
                }
            }
            // The page's onAppExit() script is requested while the WebView still exists.
            core.loadJavaScript("onAppExit()");
            // Unregisters this activity from the core's callbacks.
            browserContainer.browserCore.callbacks.remove(this);
            WebView webView = browserContainer.getBrowserCore();
            if (webView != null) {
                try {
                    // The WebView is detached from its parent and cleared before destroy; any
                    // error here is ignored.
                    ViewGroup parent = (ViewGroup) webView.getParent();
                    if (parent != null) {
                        parent.removeView(webView);
                    }
                    webView.removeAllViews();
                    webView.clearHistory();
                    webView.clearFormData();
                    webView.clearCache(true);
                    webView.destroy();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    @Override
    public final void onBeforePageStarted(String url) {
        if (DebugLog.isEnabled()) {
            DebugLog.i("MmpBaseActivity", "onBefortePageStarted : " + url);
        }
    }

    @Override
    public final void onReceivedTitle(String title) {
        if (DebugLog.isEnabled()) {
            DebugLog.i("MmpBaseActivity", "onReceivedTitle " + title);
        }
    }

    /**
     * History cleanup after a go_back runs only when backgroundSet or destroyed is true, hasGoBack
     * is set and more history remains; it then resets hasGoBack.
     */
    @Override
    public final void onPageFinished(String url) {
        if (backgroundSet || destroyed) {
            DebugLog.d("MmpBaseActivity", "onPageFinished(), mHasGoBack is " + hasGoBack);
            if (hasGoBack && browserContainer.getBrowserCore().canGoBack()) {
                browserContainer.getBrowserCore().clearHistory();
                hasGoBack = false;
            }
        }
        // After a new intent, the whole history is cleared once, so back navigation starts from
        // the new page.
        if (newIntentPending) {
            AiTalkWebView webView = browserContainer.getBrowserCore();
            if (webView != null) {
                webView.clearHistory();
            }
            newIntentPending = false;
        }

        // Every finished load hides the loading dialog.
        hideLoadingDialog();
    }

    /**
     * Built by the first onPageStarted and reused afterwards; hidden on page finish, on error and
     * in onDestroy.
     */
    private LoadingDialog loadingDialog;

    /**
     * The first call builds and shows the dialog, then gives its window the loading layout, a
     * transparent padding-free decor view, a width from the progress-bar dimension and a wrapped
     * height. Later calls only show it again.
     */
    @Override
    public final void onPageStarted(String url) {
        if (DebugLog.isEnabled()) {
            DebugLog.i("MmpBaseActivity", "onPageStarted : " + url);
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder(this).build();
            loadingDialog.show();

            Window window = loadingDialog.getWindow();

            window.setContentView(R.layout.layout_webview_loadding);
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = (int) getResources().getDimension(R.dimen.abc_action_bar_progress_bar_size);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            window.setAttributes(lp);
        } else {
            loadingDialog.show();
        }
    }

    @Override
    public final void onProgressChanged(int progress) {
        if (DebugLog.isEnabled()) {
            DebugLog.i("MmpBaseActivity", "onProgressChanged : " + progress);
        }
    }

    /**
     * Hides the browser, shows the error view and hides the loading dialog; the reload and retry
     * listeners reverse the view change.
     */
    @Override
    public final void onReceivedError(int errorCode, String description, String failingUrl) {
        if (DebugLog.isEnabled()) {
            DebugLog.i("MmpBaseActivity", "onReceivedError : arg1: " + errorCode + " arg2: " + description
                    + " arg3:" + failingUrl);
        }
        if (browserContainer != null) {
            browserContainer.setVisibility(View.INVISIBLE);
        }

        if (errorView != null) {

            errorView.setVisibility(View.VISIBLE);
        }
        hideLoadingDialog();
    }

    /**
     * Request codes 1 and 2 deliver a picked Uri to the WebView's pending upload callbacks; other
     * codes are ignored here. A cancelled result or missing data yields null for code 1 and an
     * empty array for code 2. For example, RESULT_CANCELED on code 2 sends new Uri[]{}. Each
     * callback is nulled after use so a later request can set a new one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 || requestCode == 2) {
            AiTalkWebView webView = browserContainer.getBrowserCore();
            try {
                if (requestCode == 1) {
                    if (null != webView.uploadMessage) {
                        Uri result =
                                data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                        webView.uploadMessage.onReceiveValue(result);
                        webView.uploadMessage = null;
                    }
                } else if (requestCode == 2) {
                    if (null != webView.uploadMessageAboveL) {
                        Uri result =
                                data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                        if (result != null) {
                            webView.uploadMessageAboveL.onReceiveValue(new Uri[]{result});
                        } else {
                            webView.uploadMessageAboveL.onReceiveValue(new Uri[]{});
                        }
                        webView.uploadMessageAboveL = null;
                    }
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Every intent arriving here starts with request code 2, so its result goes to the array
     * callback in onActivityResult.
     */
    @Override
    public final void onIntent(Intent intent) {
        startActivityForResult(intent, 2);
    }

    /**
     * Dispatches "imeExtendComponents" calls in a fixed order: go_back first, then
     * getInstalledAppInfo, close_window, open_pluginactivity, get_account_image_url and "5000".
     * Every other action is logged and answered with an empty result.
     */
    public final class ActionHandler implements JsActionHandler {

        @Override
        public final void init(Context context, Object viewer) {
        }

        @Override
        public final JsBridgeResult exec(String action, String jsonArgs) {

            JsBridgeResult result = handleGoBackAction(action);
            if (result != null) {
                return result;
            }
            // Without a manager, only go_back can do anything.
            if (manager == null) {
                return new JsBridgeResult();
            }
            if ("getInstalledAppInfo".equals(action)) {
                ArrayList<String> apps = AppUtils.getInstalledApps(manager.activity);
                // A null list gives an empty result; otherwise the strings go back as a JSON array
                // with status "OK".
                if (apps == null) {
                    return new JsBridgeResult();
                }
                return new JsBridgeResult("OK", new JSONArray(apps));
            }
            // Actions in this list are accepted but do nothing here. For example, "share_qq" makes
            // this test false, skips every branch and reaches the final empty result.
            if (!"getShareAppInfo".equals(action) && !"share_weibo".equals(action) && !"share_mm".equals(action)
                    && !"share_mm_friend".equals(action) && !"share_qq".equals(action) && !"share_qzone".equals(action)
                    && !"shareAction".equals(action) && !"openClientTabPage".equals(action)
                    && !"open_qq_group".equals(action) && !"open_mm_group".equals(action) && !"4011".equals(action)
                    && !"click_update".equals(action) && !"click_feedback".equals(action)
                    && !"click_clear_ad".equals(action) && !"click_support_ad".equals(action)
                    && !"open_client_detail_page".equals(action) && !"open_download".equals(action)
                    && !"getMatrixAppIntallType".equals(action) && !"openMatrixApp".equals(action)
                    && !"login_weixin".equals(action) && !"login_qq".equals(action) && !"login_mobilefree".equals(action)
                    && !"action_go".equals(action) && !"action_try".equals(action)
                    && !"action_speech_guide_hide".equals(action)
                    && !"action_speech_guide_request_record_permission".equals(action)
                    && !"collect_expression".equals(action) && !"save_pic".equals(action)
                    && !"open_album_and_select".equals(action) && !"ask_pic_prepared".equals(action)
                    && !"get_thumbnail_base64".equals(action) && !"get_pic_binary".equals(action)
                    && !"submit_feedback".equals(action) && !"ask_client_version".equals(action)) {
                // "close_window" finishes the manager's activity when it has one.
                if ("close_window".equals(action)) {
                    if (manager.activity != null) {
                        manager.activity.finish();
                    }
                } else if (!"action_request_record_permission_and_init".equals(action)
                        && !"action_record_start".equals(action) && !"action_record_stop".equals(action)
                        && !"action_record_transform".equals(action) && !"start_record_amr".equals(action)
                        && !"stop_record_amr".equals(action) && !"query_amr_upload_result".equals(action)
                        && !"start_record_pcm".equals(action) && !"stop_record_pcm".equals(action)
                        && !"query_pcm_upload_result".equals(action) && !"4001".equals(action) && !"4002".equals(action)
                        && !"4003".equals(action) && !"4004".equals(action) && !"1003".equals(action) && !"3019".equals(action)
                        && !"3021".equals(action) && !"3022".equals(action) && !"3023".equals(action) && !"3026".equals(action)
                        && !"3027".equals(action) && !"3028".equals(action) && !"3029".equals(action) && !"4009".equals(action)
                        && !"4010".equals(action) && !"4005".equals(action) && !"4006".equals(action)
                        && !"open_facetranslate_detail".equals(action)) {
                    // Reached only for actions outside the second list, whose members also fall
                    // through to the empty result. "open_pluginactivity" starts the plugin
                    // activity by class name in a new task, reusing an existing instance at the
                    // top.
                    if ("open_pluginactivity".equals(action)) {
                        Intent intent = new Intent();
                        intent.setClassName(manager.activity, "com.iflytek.inputmethod.plugin.view.PluginActivity");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        manager.activity.startActivity(intent);
                    } else if (!"open_mini_program".equals(action) && !"add_shortcut".equals(action)
                            && !"is_shortcut_added".equals(action) && !"del_shortcut".equals(action)
                            && !"actiom_ime_panel".equals(action) && !"download_with_progress_dialog".equals(action)
                            && !"action_download_video".equals(action) && !"action_launcher_diy_skin".equals(action)) {
                        // Reached only for actions outside the third list.
                        if ("get_account_image_url".equals(action)) {
                            if (DebugLog.isEnabled()) {
                                DebugLog.d("MmpBaseManager", "action = " + action + ", mAccountImage = " + manager.accountImageUrl);
                            }
                            // Answers "OK" with the account image URL, or "" when it is unset.
                            return new JsBridgeResult("OK", !TextUtils.isEmpty(manager.accountImageUrl) ? manager.accountImageUrl : "");
                        }
                        // Since the action must equal "5000", only that name passes this test. It
                        // returns the manager's extra data under "read_data_str" when that data is
                        // non-empty; otherwise it falls through.
                        if (!"share_activity".equals(action) && !"copy_text".equals(action)
                                && !"save_pic_base64".equals(action) && !"support_long_click".equals(action)
                                && !"birth".equals(action) && !"city".equals(action) && !"gender".equals(action)
                                && !"nickname".equals(action) && !"cancelAccount_success".equals(action)
                                && !"login_xiaomi".equals(action) && "5000".equals(action)
                                && !TextUtils.isEmpty(manager.extraData)) {
                            return new JsBridgeResult("read_data_str", manager.extraData);
                        }
                    }
                }
            }
            if (DebugLog.isEnabled()) {
                DebugLog.d("MmpBaseManager", "handleAction, action = " + action + ", jsonArgs = " + jsonArgs);
            }

            // Unmatched actions and the accepted no-op ones all end here with an empty result.
            return new JsBridgeResult();
        }

        @Override
        public final void onDestroy() {
        }
    }

    /**
     * Dismisses only when the dialog has been built and is showing, so it may be called before the
     * first page starts or twice in a row.
     */
    private void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
