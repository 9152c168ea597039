/*
 * Hosts an AiTalkWebView in a FrameLayout and reacts to its page callbacks with progress
 * indicators and page transitions. When a page is about to change, onBeforePageStarted or
 * onPageStarted draws the current page into a bitmap. That bitmap becomes the background of
 * contentContainer. onPageFinished then uses urlTrackMap to choose forward or backward animations
 * from pageAnimation, and may also play a page curl over the snapshot. PageAnimationListener hides
 * and empties the container when the out animation ends. The spinner and the top progress bar
 * follow onPageStarted, onProgressChanged, onPageFinished and onReceivedError, with isRetrying and
 * canProgressBarDismiss set from NativeUiHandler and callers.
 */
package com.iflytek.inputmethod.aitalk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

public class BrowserView extends FrameLayout implements WebViewCallback {
    static final String TAG = BrowserView.class.getSimpleName();
    Context context;
    /**
     * When false, onPageFinished leaves the centre spinner showing; it starts true and changes
     * only through setCanProgressBarDismiss.
     */
    private boolean canProgressBarDismiss;
    /**
     * Url of the last finished page; onPageFinished compares it with the new url to choose a
     * transition, then replaces it.
     */
    private String currentUrl;
    FrameLayout contentContainer;
    public AiTalkWebView browserCore;
    private PageAnimationListener animationListener;
    private PageCurlView flipView;
    AnimationPlugin pageAnimation;
    // Maps "fromUrl + toUrl" to false when that move goes back along a previous navigation
    private ConcurrentHashMap urlTrackMap;
    private ProgressBar progressBar;
    public ProgressView topProgressBar;
    private AnimationController progressTracker;
    /**
     * Set by NativeUiHandler's retry action or by setIsRetrying; it makes the next onPageStarted
     * show the spinner even for a url already in history, and is cleared there.
     */
    boolean isRetrying;
    private ProgressDialog progressDialog;

    public BrowserView(Context context) {
        super(context);
        canProgressBarDismiss = true;
        // Fills the parent.
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F));
        this.context = context;
        browserCore = new AiTalkWebView(context);
        browserCore.setWebViewCallback(this);
        contentContainer = new FrameLayout(context);
        // Child order sets drawing order: the web view is at the bottom, the transition container
        // covers it, and the spinner and top bar added later sit above both.
        addView(browserCore);
        addView(contentContainer);
        // The container is shown only while a page transition runs.
        contentContainer.setVisibility(View.GONE);
        pageAnimation = new AnimationPlugin();
        browserCore.addPlugin("WebPageAnimation", pageAnimation);
        urlTrackMap = new ConcurrentHashMap();
        animationListener = new PageAnimationListener(this, (byte) 0);
        flipView = new PageCurlView(context);
        browserCore.addPlugin("NativeUI", new NativeUiHandler(this));
        this.progressBar = new ProgressBar(context);
        this.progressBar.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        this.progressBar.setVisibility(View.GONE);
        addView(this.progressBar);
        this.topProgressBar = new ProgressView(getContext());
        this.topProgressBar.setVisibility(View.GONE);
        addView(this.topProgressBar);
        this.topProgressBar.setHeight(2);
        this.progressTracker = new AnimationController();
        // The tracker holds the top bar only through a weak reference, so it does not keep that
        // view alive.
        progressTracker.viewRef = new WeakReference(this.topProgressBar);
    }

    // Plays the page curl over the snapshot held as the container's background
    private void startPageFlip(boolean forward, int duration) {
        contentContainer.setVisibility(View.VISIBLE);
        flipView.width = getWidth();
        flipView.height = getHeight();
        ViewGroup parent = contentContainer;
        PageCurlView target = flipView;
        boolean alreadyAttached = false;
        int cnt = parent.getChildCount();
        // Scans the container's children so flipView is added only once; PageAnimationListener
        // removes all children after a transition, so it may need adding again.
        for (int i = 0; i < cnt; i++) {
            if (parent.getChildAt(i) == target) {
                alreadyAttached = true;
                break;
            }
        }
        if (!alreadyAttached) {
            contentContainer.addView(flipView);
        }
        // The container background is the snapshot taken when the page change started.
        Bitmap snapshot = ((BitmapDrawable) contentContainer.getBackground()).getBitmap();
        PageCurlView flip = flipView;
        // The curl draws a copy, so the background can be replaced below without losing the image.
        Bitmap bmp = Bitmap.createBitmap(snapshot);
        // A curl that is still running is stopped before the scroller restarts from the new touch
        // point.
        if (!flip.scroller.isFinished()) {
            flip.scroller.abortAnimation();
        }
        // Forward starts the curl near the right edge and backward near the left: with a width of
        // 1080, forward gives touch (1030, 100) and backward gives (50, 100).
        if (forward) {
            flip.updateCorner(flip.width - 20);
            flip.touch.x = flip.width - 50;
            flip.touch.y = 100.0F;
        } else {
            flip.updateCorner(20.0F);
            flip.touch.x = 50.0F;
            flip.touch.y = 100.0F;
        }
        flip.frontBitmap = bmp;
        flip.backBitmap = null;
        int dx, dy;
        // The scroll carries the touch point past the opposite edge: with width 1080, touch.x 1030
        // and a positive cornerX, dx = -(1080 + 1030) = -2110; otherwise, with touch.x 50, dx =
        // 1080 - 50 + 1080 = 2110.
        if (flip.cornerX > 0) {
            dx = -(int) (flip.width + flip.touch.x);
        } else {
            dx = (int) (flip.width - flip.touch.x + flip.width);
        }
        // With a positive cornerY the point moves down to the bottom edge (height 1920 and touch.y
        // 100 give dy = 1820); otherwise it moves up to y = 1 (dy = -99).
        if (flip.cornerY > 0) {
            dy = (int) (flip.height - flip.touch.y);
        } else {
            dy = (int) (1.0F - flip.touch.y);
        }
        flip.scroller.startScroll((int) flip.touch.x, (int) flip.touch.y, dx, dy, duration);
        // Clearing the snapshot background leaves only the curl view drawing the old page.
        contentContainer.setBackgroundColor(Color.TRANSPARENT);
        // An alpha from 1 to 1 changes nothing visible and acts as a timer: its end, half the flip
        // duration later, reaches PageAnimationListener, which hides and empties the container.
        AlphaAnimation anim = new AlphaAnimation(1.0F, 1.0F);
        anim.setDuration(duration / 2);
        contentContainer.startAnimation(anim);
        anim.setAnimationListener(animationListener);
    }

    @Override
    public final void onPageStarted(final String url) {
        if (DebugLog.isDebugging()) {
            DebugLog.debug(TAG, "onPageStarted, new url is " + url + " ,current url is " + currentUrl + " ,webview url is " + browserCore.getUrl() + ", isRetrying is " + this.isRetrying);
        }
        // Callbacks that arrive after the web view is destroyed are ignored.
        if (browserCore != null && !browserCore.destroyed) {
            // The spinner shows for http urls not found in the back/forward list, or for any http
            // url right after a retry.
            if (url != null && url.contains("http") && (!hasHistoryUrl(url) || this.isRetrying)) {
                showProgressBar();
            }
            this.isRetrying = false;
            // Progress restarts at zero for each page start.
            this.progressTracker.setProgress(0, 1);
            // A move through the history reaches no onBeforePageStarted: the page being left is
            // snapshotted here unless a link already did it.
            if (!(contentContainer.getBackground() instanceof BitmapDrawable)) {
                onBeforePageStarted(url);
            }
        }
    }

    @Override
    public final void onBeforePageStarted(String url) {
        // Snapshot of the page being left: the out-animations and the page curl play over it.
        if (getWidth() > 0 && getHeight() > 0) {
            Bitmap snapshot = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            browserCore.draw(new Canvas(snapshot));
            contentContainer.setBackgroundDrawable(new BitmapDrawable(getResources(), snapshot));
        }
    }

    @Override
    public final void onPageFinished(final String url) {
        if (DebugLog.isDebugging()) {
            DebugLog.debug(TAG, "onPageFinished, nurl is " + url + " ,current url is " + currentUrl + " ,webview url is " + browserCore.getUrl() + ", canProgressBarDissmiss is " + canProgressBarDismiss);
        }
        if (browserCore != null && !browserCore.destroyed) {
            // Transitions run only when a previous url is recorded and neither it nor the new url
            // contains "http"; the first finished page only records currentUrl.
            if (currentUrl != null && !currentUrl.equals("") && !currentUrl.contains("http") && !url.contains("http")) {
                String currentUrlTrack = currentUrl + url;
                String reverseUrlTrack = url + currentUrl;
                Animation inAnimation, outAnimation;
                // Example: going from a.html to b.html finds no "a.htmlb.html" entry, so the index
                // 0 (forward) animations play and "b.htmla.html" is stored as false; going back
                // from b.html to a.html finds that false entry and plays index 1 (backward) with
                // the curl reversed. Only reverse keys are ever stored, so a pair not seen before
                // counts as forward.
                if (urlTrackMap.get(currentUrlTrack) == null || (Boolean) urlTrackMap.get(currentUrlTrack)) {
                    outAnimation = pageAnimation.outAnimations[0];
                    inAnimation = pageAnimation.inAnimations[0];
                    if (pageAnimation.flipPageDuration != -1) {
                        startPageFlip(pageAnimation.isRightToLeft, pageAnimation.flipPageDuration);
                    }
                    // An existing reverse entry is kept, so the entry is written only the first
                    // time.
                    if (urlTrackMap.get(reverseUrlTrack) == null) {
                        DebugLog.debug(TAG, "reverseUrlTrack is null, so add in map");
                        urlTrackMap.put(reverseUrlTrack, Boolean.valueOf(false));
                    }
                } else {
                    outAnimation = pageAnimation.outAnimations[1];
                    inAnimation = pageAnimation.inAnimations[1];
                    if (pageAnimation.flipPageDuration != -1) {
                        startPageFlip(!pageAnimation.isRightToLeft, pageAnimation.flipPageDuration);
                    }
                }
                // Either animation may be null, and then that side does not animate; the out
                // animation runs on the container holding the snapshot, the in animation on the
                // web view.
                if (outAnimation != null) {
                    contentContainer.setVisibility(View.VISIBLE);
                    contentContainer.startAnimation(outAnimation);
                    outAnimation.setAnimationListener(animationListener);
                }
                if (inAnimation != null) {
                    browserCore.startAnimation(inAnimation);
                    inAnimation.setAnimationListener(animationListener);
                }
            }
            if (canProgressBarDismiss) {
                hideProgressBar();
            }
            // Progress is set to full on finish whether or not the spinner was hidden.
            progressTracker.setProgress(100, 1);
            currentUrl = url;
        }
    }

    @Override
    public final void onReceivedTitle(String title) {
    }

    @Override
    public final void onProgressChanged(final int newProgress) {
        if (DebugLog.isDebugging()) {
            DebugLog.debug(TAG, "onProgressChanged, newProgress is " + newProgress);
        }
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.setMessage("loading... " + newProgress + "%");
        }
        // The tracker receives every progress value; the dialog text changes only while a dialog
        // is showing.
        this.progressTracker.setProgress(newProgress, 1);
    }

    @Override
    public final void onReceivedError(int errorCode, String description, String failingUrl) {
        // The spinner is hidden whatever canProgressBarDismiss holds, and the top bar is hidden
        // here as well.
        hideProgressBar();
        this.progressTracker.setProgress(100, 0);
        this.topProgressBar.setVisibility(GONE);
    }

    @Override
    public final boolean shouldOverrideUrl(String url) {
        if (DebugLog.isDebugging()) {
            DebugLog.debug(TAG, "onDownloadStart, url is " + url);
        }
        // Returns false for every url, so no url is taken over here.
        return false;
    }

    /**
     * Scans a copy of the back/forward list for an exact url match; the result is false when the
     * web view, the url or the list is null.
     */
    private boolean hasHistoryUrl(String checkUrl) {
        boolean result = false;
        if (browserCore != null && checkUrl != null) {
            WebBackForwardList forwardList = browserCore.copyBackForwardList();
            if (forwardList != null) {
                int i = 0;
                for (int j = forwardList.getSize(); i < j; i++) {
                    WebHistoryItem webHistoryItem = forwardList.getItemAtIndex(i);
                    if (webHistoryItem != null && checkUrl.equals(webHistoryItem.getUrl())) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    public final void showProgressBar() {
        // Precondition: context must be an Activity, or the cast throws; nothing is shown once the
        // activity is finishing.
        if (((Activity) context).isFinishing()) {
            if (DebugLog.isDebugging()) {
                DebugLog.warn(TAG, "activity isFinishing now, can't show progressDialog");
            }
        } else {
            this.progressBar.setVisibility(View.VISIBLE);
            this.topProgressBar.setVisibility(View.VISIBLE);
        }
    }

    public final void hideProgressBar() {
        // Only the centre spinner is hidden here; the top bar stays visible, and onReceivedError
        // is what hides it.
        this.progressBar.setVisibility(View.GONE);
    }

    /** Stops the pending progress work and the page transition; the screen is closing. */
    public void release() {
        progressTracker.handler.removeMessages(2);
        contentContainer.clearAnimation();
        // Removing the views also detaches flipView; startPageFlip adds it again if it is needed
        // later.
        contentContainer.removeAllViews();
    }

    public AiTalkWebView getBrowserCore() {
        return browserCore;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void setCanProgressBarDismiss(final boolean canDismiss) {
        this.canProgressBarDismiss = canDismiss;
    }

    public void setExternalDownloader(final WebViewTag downloader) {
        browserCore.setExternalDownloader(downloader);
    }

    public void setIsHandleSslError(boolean handleSslError) {
        browserCore.setIsHandleSslError(handleSslError);
    }

    public void setIsRetrying(final boolean retrying) {
        this.isRetrying = retrying;
    }

    public void setProgressBarDrawable(Drawable drawable) {
        this.progressBar.setIndeterminateDrawable(drawable);
    }

    public void setShowEmptyErrorPage(final boolean show) {
        this.browserCore.setShowEmptyErrorPage(show);
    }

    public void setWebViewBackgroundColor(final int color) {
        this.browserCore.setBackgroundColor(color);
    }
}
