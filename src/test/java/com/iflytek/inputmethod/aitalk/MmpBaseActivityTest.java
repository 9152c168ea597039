/*
 * Drives MmpActivity under Robolectric through the shadow WebView, calling its WebViewClient and
 * WebChromeClient callbacks by hand instead of loading real pages. Helpers open the screen with a
 * url extra, read bundled assets, and send page prompts, which the chrome client treats as native
 * calls when they start with "iflytek:". The tests cover the loading dialog and error overlay, the
 * privacy pages, native calls and their error replies, alerts, permission denial, link handling,
 * and the page-flip animation between two local pages.
 */
package com.iflytek.inputmethod.aitalk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.iflytek.inputmethod.mmp.MmpActivity;
import com.iflytek.inputmethod.wear.oppo.R;

import java.io.InputStream;
import java.time.Duration;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MmpBaseActivityTest {
    private static final String HELP = "file:///android_asset/about/Help.html";

    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the screen with the intent the settings home builds for its Help row. */
    private ActivityController<MmpActivity> open(String url) {
        Intent intent = new Intent();
        intent.setClassName(app, "com.iflytek.inputmethod.mmp.MmpActivity");
        intent.putExtra("url", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // setup() runs the activity through create, start, resume and visible, so the WebView
        // exists and has loaded the url before a test reads it.
        return Robolectric.buildActivity(MmpActivity.class, intent).setup();
    }

    private static String read(Context context, String asset) throws Exception {
        try (InputStream in = context.getAssets().open(asset)) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // asset as one string; an empty asset would make next() throw NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** Sends a page's prompt to the chrome client; returns what the page gets back (null: none). */
    private static String prompt(AiTalkWebView web, String message) {
        // A one-element array lets the anonymous receiver hand the confirmed string back; it stays
        // null if the result is never confirmed with a value.
        final String[] answer = {null};
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult r) {
                answer[0] = ((JsPromptResult) r).getStringResult();
            }
        });
        // onJsPrompt returning false means the client leaves the prompt to the WebView's default
        // handling.
        boolean handled = shadowOf(web).getWebChromeClient().onJsPrompt(web, web.getUrl(), message, "", result);
        // Three outcomes are folded into one string: "default" when unhandled, "cancelled" when
        // the client cancelled the result, otherwise the text it confirmed with, such as the reply
        // of a native call.
        return !handled ? "default" : shadowOf(result).wasCancelled() ? "cancelled" : answer[0];
    }

    private static String call(AiTalkWebView web, String exec, String args) {
        // The args text is quoted as a JSON string, so exec "Browser.reload" with "[]" becomes
        // iflytek:["Browser.reload","[]"], a two-element array whose second element is itself JSON
        // text.
        return prompt(web, "iflytek:[\"" + exec + "\"," + org.json.JSONObject.quote(args) + "]");
    }

    @Test
    public void helpPageLoadsWithScriptShowingLoadingUntilFinishedAndClosesCleanly() throws Exception {
        ActivityController<MmpActivity> controller = open(HELP);
        AiTalkWebView web = controller.get().browserContainer.getBrowserCore();
        ShadowWebView shadow = shadowOf(web);
        assertEquals(HELP, shadow.getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // Each about page must declare a viewport meta tag; this reads the assets directly, not
        // through the WebView.
        for (String page : new String[]{"Help.html", "Privacy_Statement.html", "User_Agreement.html"}) {
            assertTrue(read(app, "about/" + page).contains("name=\"viewport\""));
        }

        WebViewClient client = shadow.getWebViewClient();
        // The LoadingDialog is expected to be shown from onPageStarted and hidden again by
        // onPageFinished for the same URL.
        client.onPageStarted(web, HELP, null);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        client.onPageFinished(web, HELP);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Destroying the activity must destroy the WebView and also evaluate onAppExit() in the
        // page.
        controller.pause().stop().destroy();
        assertTrue(shadow.wasDestroyCalled());
        assertEquals("onAppExit()", shadow.getLastEvaluatedJavascript());
    }

    @Test
    public void privacyLinksOpenTheirPagesAndBringTheFirstUsePromptBack() {
        String[] pages = {"file:///android_asset/about/Privacy_Statement.html", "file:///android_asset/about/User_Agreement.html"};
        for (int i = 0; i < 2; i++) {
            // Each round sets the stored last-used time to 5, so the later check for 0 shows that
            // setting up the opened screen cleared it.
            RuntimeConfig.putLong("oem_last_used_time", 5L);
            if (i == 0) {
                PrivacyPromptManager.openPrivacyStatement(app);
            } else {
                PrivacyPromptManager.openUserAgreement(app);
            }
            assertTrue(RuntimeConfig.isOemDialogShown());
            // The open calls only start an intent; the test builds the activity from that intent
            // itself.
            Intent started = shadowOf(app).getNextStartedActivity();
            MmpBaseActivity activity = Robolectric.buildActivity(MmpActivity.class, started).setup().get();
            AiTalkWebView web = activity.browserContainer.getBrowserCore();
            assertEquals(pages[i], shadowOf(web).getLastLoadedUrl());
            assertTrue(web.getSettings().getJavaScriptEnabled());
            assertFalse(RuntimeConfig.isOemDialogShown());
            assertEquals(0L, RuntimeConfig.getLong("oem_last_used_time"));
        }
    }

    @Test
    public void failedLoadShowsTheErrorOverlayAndEitherReloadControlLoadsTheUrlAgain() throws Exception {
        MmpBaseActivity activity = open(HELP).get();
        AiTalkWebView web = activity.browserContainer.getBrowserCore();
        ShadowWebView shadow = shadowOf(web);
        shadow.getWebViewClient().onPageStarted(web, HELP, null);
        // Both reload controls are tried in turn, each after a fresh error, so each one is shown
        // to restore the browser on its own.
        for (int control : new int[]{R.id.reload_view, R.id.reload_txt}) {
            // An error after onPageStarted is expected to hide the loading dialog and the browser,
            // show the error view, and load the bundled error page as data; the asset's newlines
            // are stripped before comparing because the loaded data has none.
            shadow.getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "offline", HELP);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(View.INVISIBLE, activity.browserContainer.getVisibility());
            assertEquals(View.VISIBLE, activity.errorView.getVisibility());
            assertEquals(read(activity, "errorpage/error.htm").replace("\n", ""), shadow.getLastLoadDataWithBaseURL().data);

            // Clearing the shadow's last URL means the next check can only pass if the click
            // really loads HELP again.
            ReflectionHelpers.setField(shadow, "lastUrl", null);
            activity.errorView.findViewById(control).performClick();
            assertEquals(View.INVISIBLE, activity.errorView.getVisibility());
            assertEquals(View.VISIBLE, activity.browserContainer.getVisibility());
            assertEquals(HELP, shadow.getLastLoadedUrl());
        }
    }

    @Test
    public void pageCallsReachNativeUiTheScreenAndTheBrowserAndFaultsAnswerErrors() {
        MmpBaseActivity activity = open(HELP).get();
        BrowserView container = activity.browserContainer;
        AiTalkWebView web = container.getBrowserCore();
        // The success reply is a JS object literal with unquoted keys, not strict JSON.
        String ok = "{code:\"OK\",message:\"OK\"}";

        assertEquals(ok, call(web, "NativeUI.copyData", "[\"hello\"]"));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The progress bar must be added inside the BrowserView container and shown; dismissing it
        // sets it GONE.
        assertEquals(ok, call(web, "NativeUI.showProgressDialog", "[]"));
        assertSame(container, container.getProgressBar().getParent());
        assertEquals(View.VISIBLE, container.getProgressBar().getVisibility());
        call(web, "NativeUI.dismissProgressDialog", "[]");
        assertEquals(View.GONE, container.getProgressBar().getVisibility());

        assertEquals(ok, call(web, "Browser.reload", "[]"));
        assertEquals(1, shadowOf(web).getReloadInvocations());
        // The installed app list must include this app's own package name.
        assertTrue(call(web, "imeExtendComponents.getInstalledAppInfo", "[]").contains(app.getPackageName()));

        // An unknown call gets an error reply naming the part before the dot, here "nothing".
        assertEquals("{code:\"Error\",message:\"no handler nothing\"}", call(web, "nothing.here", "[]"));
        // Here the second style string is empty, and the reply starts with an error code.
        assertTrue(call(web, "WebPageAnimation.setOutAnimationStyle", "[\"animation-type:alpha\",\"\"]").startsWith("{code:\"Error\""));
        // A prompt with the prefix but text that does not parse is cancelled, while one without
        // the prefix is left to default handling.
        assertEquals("cancelled", prompt(web, "iflytek:not json"));
        assertEquals("default", prompt(web, "Your name?"));

        assertEquals(ok, call(web, "imeExtendComponents.close_window", "[]"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void alertsShowTheirTitlePermissionRequestsAreDeniedAndLinksLeaveTheWebOrAreBlocked() {
        MmpBaseActivity activity = open(HELP).get();
        AiTalkWebView web = activity.browserContainer.getBrowserCore();
        final boolean[] confirmed = {false};
        // The receiver records whether the alert ended confirmed.
        JsResult result = new JsResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult r) {
                confirmed[0] = r.getResult();
            }
        });
        // The alert message is a JSON array of title then message, and onJsAlert returns true
        // because the client shows its own dialog.
        assertTrue(shadowOf(web).getWebChromeClient().onJsAlert(web, HELP, "[\"Title\",\"Msg\"]", result));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Title", shadowOf(alert).getTitle().toString());
        assertEquals("Msg", shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper delivers the button's result to the receiver.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(confirmed[0]);

        // No consent is asked: a page's camera, microphone and location requests are denied.
        final Boolean[] granted = new Boolean[2];
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        chrome.onPermissionRequest(new PermissionRequest() {
            public Uri getOrigin() { return Uri.parse(HELP); }
            public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE, RESOURCE_AUDIO_CAPTURE}; }
            public void grant(String[] resources) { granted[0] = true; }
            public void deny() { granted[0] = false; }
        });
        chrome.onGeolocationPermissionsShowPrompt(HELP, (origin, allow, retain) -> granted[1] = allow);
        assertArrayEquals(new Boolean[]{false, false}, granted);

        WebViewClient client = shadowOf(web).getWebViewClient();
        // mailto: is handed to an ACTION_VIEW intent instead of being loaded in the WebView.
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:a@b.c"));
        Intent view = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("mailto:a@b.c", view.getDataString());
        // tel:123 is overridden but starts no activity, as the null check after "x" shows, while
        // "x" is sent out as a view intent.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:123"));
        assertTrue(client.shouldOverrideUrlLoading(web, "x"));
        assertEquals("x", shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
        // Asset pages stay inside the WebView and are loaded there.
        client.shouldOverrideUrlLoading(web, "file:///android_asset/about/User_Agreement.html");
        assertEquals("file:///android_asset/about/User_Agreement.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void pageFlipBetweenTwoLocalPagesPlaysOverTheLeftPageSnapshot() {
        MmpBaseActivity activity = open(HELP).get();
        BrowserView container = activity.browserContainer;
        AiTalkWebView web = container.getBrowserCore();
        String style = "animation-type:flipPage;animation-flipPage-duration:400;animation-flipPage-direction:rightToLeft";
        // Each call passes two style strings of semicolon-separated key:value pairs; the forward
        // in animation is later found at inAnimations[0] and the backward one at inAnimations[1].
        call(web, "WebPageAnimation.setOutAnimationStyle", "[\"" + style + "\",\"" + style + "\"]");
        call(web, "WebPageAnimation.setInAnimationStyle",
                "[\"animation-type:alpha;animation-alpha-duration:300\",\"animation-type:alpha;animation-alpha-duration:300\"]");
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Finishing HELP first makes it the page that the next load moves away from.
        client.onPageFinished(web, HELP);

        String next = "file:///android_asset/about/User_Agreement.html";
        client.shouldOverrideUrlLoading(web, next);
        client.onPageFinished(web, next);
        // Once the next page finishes, the content container shows a PageCurlView while the
        // WebView runs the forward in animation.
        assertEquals(View.VISIBLE, container.contentContainer.getVisibility());
        assertTrue(container.contentContainer.getChildAt(0) instanceof PageCurlView);
        assertSame(container.pageAnimation.inAnimations[0], web.getAnimation());
        // The flip's timer ends the out side, then the in animation ends and the page is told.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("onInAnimationEnd()", shadowOf(web).getLastEvaluatedJavascript());

        // Back through the history (the two pages the WebView holds): the page's go_back, then
        // the WebView's own callbacks.
        shadowOf(web).pushEntryToHistory(HELP);
        shadowOf(web).pushEntryToHistory(next);
        call(web, "imeExtendComponents.go_back", "[]");
        assertEquals(HELP, web.getUrl());
        client.onPageStarted(web, HELP, null);
        client.onPageFinished(web, HELP);
        PageCurlView curl = (PageCurlView) container.contentContainer.getChildAt(0);
        // Going back, the curl must hold a snapshot with its corner starting in the left half, and
        // the WebView runs the second in animation.
        assertTrue(curl.frontBitmap != null && curl.cornerX < curl.width / 2);
        assertSame(container.pageAnimation.inAnimations[1], web.getAnimation());
    }
}
