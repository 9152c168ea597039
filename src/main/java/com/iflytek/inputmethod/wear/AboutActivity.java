/*
 * Shows the app version and runs a user-driven update flow through ImeUpdater, which reports check
 * and download results through UpdateCallback. Results appear in an in-layout dialog held by
 * UpdateDialogHandler, whose state field decides what the agree button does: 1 starts a download,
 * 2 installs the downloaded package, and 0 means nothing is pending. When launched with an
 * update_info extra, the activity skips the check and opens the dialog at once, offering install
 * if a valid package is already on disk. Taps on other views also drive a counter that can hide
 * the app icon.
 */
package com.iflytek.inputmethod.wear;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Outline;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.inputmethod.aitalk.DebugLog;
import com.iflytek.inputmethod.aitalk.ImeUpdater;
import com.iflytek.inputmethod.aitalk.NetworkUtils;
import com.iflytek.inputmethod.aitalk.PermissionUtils;
import com.iflytek.inputmethod.aitalk.RuntimeConfig;
import com.iflytek.inputmethod.aitalk.ToastUtils;
import com.iflytek.inputmethod.aitalk.BackTouchListener;
import com.iflytek.inputmethod.aitalk.UpdateCallback;
import com.iflytek.inputmethod.aitalk.VersionInfo;
import com.iflytek.inputmethod.wear.oppo.R;
import com.iflytek.inputmethod.wear.view.UpdateProgressView;
import com.iflytek.statssdk.Logger;

public class AboutActivity extends Activity implements View.OnClickListener, UpdateCallback {
    private TextView titleText;
    /**
     * Shared with the update callbacks, which move its progress. Its state must be 0 for a tap to
     * start a check.
     */
    public UpdateProgressView updateProgressView;
    private TextView versionText;
    private Button updateButton;
    private UpdateDialogHandler updateDialog;
    /**
     * Counts taps on the app icon. A click on any other view except the app name resets it to
     * zero.
     */
    private int secretTapCount;
    private View secretView;
    private ImeUpdater updateChecker;
    /**
     * True only between onResume and onPause; showToast drops messages while it is false.
     */
    private boolean resumed = false;
    private VersionInfo updateInfo;
    private Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        setContentView(LayoutInflater.from(this).inflate(R.layout.layout_about, null), layoutParams);
        this.titleText = (TextView) findViewById(R.id.setting_title_text);
        this.updateProgressView = (UpdateProgressView) findViewById(R.id.update_view);
        this.titleText.setText(R.string.settings_about);
        findViewById(R.id.back_area).setOnClickListener(this);
        findViewById(R.id.back_area).setOnTouchListener(new BackTouchListener());
        this.updateProgressView.setOnClickListener(this);
        // The progress view is clipped to an oval the size of the view, recomputed from its
        // current width and height each time the outline is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.updateProgressView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        outline.setOval(0, 0, AboutActivity.this.updateProgressView.getWidth(), AboutActivity.this.updateProgressView.getHeight());
                    }
                }
            });
            this.updateProgressView.setClipToOutline(true);
        }
        this.updateButton = (Button) findViewById(R.id.btn_update);
        this.updateButton.setOnClickListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.updateButton.setClipToOutline(true);
            // Outline keeps only the last shape set, so the button ends up clipped to a rounded
            // rectangle with a PIX_48 corner radius.
            this.updateButton.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        outline.setOval(0, 0, AboutActivity.this.updateButton.getWidth(), AboutActivity.this.updateButton.getHeight());
                        outline.setRoundRect(0, 0, AboutActivity.this.updateButton.getWidth(), AboutActivity.this.updateButton.getHeight(), AboutActivity.this.getResources().getDimension(R.dimen.PIX_48));
                    }
                }
            });
        }
        this.versionText = (TextView) findViewById(R.id.app_version_text);
        this.updateChecker = new ImeUpdater(this);
        this.versionText.setText(String.format(getString(R.string.app_version_update), ImeUpdater.getAppVersion(this)));
        // The dialog's agree and refuse buttons get this activity as click listener, so their ids
        // arrive in onClick.
        this.updateDialog = new UpdateDialogHandler(findViewById(R.id.update_dialog), this);
        findViewById(R.id.app_icon).setOnClickListener(this);
        findViewById(R.id.app_name_text).setOnClickListener(this);
        this.secretView = findViewById(R.id.app_icon);
        // An update_info extra means an update is already known, so the check is skipped and the
        // dialog shown directly.
        this.updateInfo = getIntent().getParcelableExtra("update_info");
        if (this.updateInfo != null) {
            findViewById(R.id.title).setVisibility(View.GONE);
            VersionInfo info = this.updateInfo;
            boolean apkValid = false;
            if (info != null) {
                if (DebugLog.isDebugLogging()) {
                    StringBuilder message = new StringBuilder();
                    message.append("hasdownload:");
                    // Debug-only dump of the update info: fields are joined by #sep#, with ? for a
                    // null or empty string.
                    StringBuilder fields = new StringBuilder();
                    fields.append(info.updateType.toString());
                    fields.append("#sep#");
                    if (info.updateInfo == null) {
                        fields.append("?");
                        fields.append("#sep#");
                    } else {
                        fields.append(info.updateInfo);
                        fields.append("#sep#");
                    }
                    if (info.downloadUrl == null) {
                        fields.append("?");
                        fields.append("#sep#");
                    } else {
                        fields.append(info.downloadUrl);
                        fields.append("#sep#");
                    }
                    if (info.updateVersion == null) {
                        fields.append("?");
                        fields.append("#sep#");
                    } else {
                        fields.append(info.updateVersion);
                        fields.append("#sep#");
                    }
                    if (TextUtils.isEmpty(info.updateDetail)) {
                        fields.append("?");
                        fields.append("#sep#");
                    } else {
                        fields.append(info.updateDetail);
                        fields.append("#sep#");
                    }
                    fields.append(info.thirdAssistant);
                    fields.append("#sep#");
                    fields.append(info.showId);
                    fields.append("#sep#");
                    if (TextUtils.isEmpty(info.assistantUrl)) {
                        fields.append("?");
                        fields.append("#sep#");
                    } else {
                        fields.append(info.assistantUrl);
                        fields.append("#sep#");
                    }
                    fields.append(info.assistantVersion);
                    fields.append("#sep#");
                    fields.append(info.downloadCtrl);
                    fields.append("#sep#");
                    fields.append(info.fileSize);
                    fields.append("#sep#");
                    if (TextUtils.isEmpty(info.fileCheck)) {
                        fields.append("?");
                        fields.append("#sep#");
                    } else {
                        fields.append(info.fileCheck);
                        fields.append("#sep#");
                    }
                    if (TextUtils.isEmpty(info.noticeDesc)) {
                        fields.append("?");
                        fields.append("#sep#");
                    } else {
                        fields.append(info.noticeDesc);
                        fields.append("#sep#");
                    }
                    if (TextUtils.isEmpty(info.backupDownloadUrl)) {
                        fields.append("?");
                        fields.append("#sep#");
                    } else {
                        fields.append(info.backupDownloadUrl);
                        fields.append("#sep#");
                    }
                    message.append(fields.toString());
                    DebugLog.i("VersionUpdate", message.toString());
                }
                // The package at ImeUpdater.apkPath is checked against the expected size and check
                // value. A match offers install instead of download.
                apkValid = ImeUpdater.isApkValid(ImeUpdater.apkPath, info.fileSize, info.fileCheck);
            }
            if (apkValid) {
                this.updateDialog.state = 2;
                // The install prompt is posted to the main looper, so it is applied after onCreate
                // returns.
                this.updateDialog.post(new InstallStateRunnable(this.updateDialog));
            } else {
                this.updateDialog.state = 1;
                this.updateDialog.dialogView.setVisibility(View.VISIBLE);
                this.updateDialog.titleView.setText(R.string.app_version_has_update);
                this.updateDialog.contentView.setText(R.string.app_version_has_update_content_download);
                this.updateDialog.agreeText.setText(R.string.app_download);
                // This refuse label differs from the one onCheckFinished uses, and refusing in
                // this mode finishes the activity.
                this.updateDialog.refuseText.setText(R.string.app_not_download_dialog);
            }
        }
        // Without version-update support the update button is hidden, but the progress view can
        // still start a check.
        if (!RuntimeConfig.isVersionUpdate()) {
            this.updateButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.resumed = true;
        Logger.onActiveEvent("opset");
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.resumed = false;
        // Any toast still showing is cancelled, so it does not stay up once the screen is paused.
        if (this.toast != null) {
            this.toast.cancel();
            this.toast = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 4097, installApk is called again with false, whatever the result code.
        if (requestCode == 4097) {
            ImeUpdater.installApk(this, false);
        }
    }

    @Override
    public void onClick(View view) {
        // The if-chain and the switch below both run for each click. Back, progress view and
        // update button clicks also reach the default case and reset secretTapCount.
        if (view.getId() == R.id.back_area) {
            finish();
        } else if (view == this.updateProgressView && this.updateProgressView.state == 0) {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                showToast(getString(R.string.app_version_updated_no_internet));
                return;
            } else {
                this.updateProgressView.setProgress(1, 0);
                this.updateChecker.checkVersion();
            }
        } else if (view == this.updateButton) {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                showToast(getString(R.string.app_version_updated_no_internet));
                return;
            } else {
                this.updateProgressView.setProgress(1, 0);
                this.updateChecker.checkVersion();
            }
        }
        switch (view.getId()) {
            case R.id.app_icon:
                this.secretTapCount++;
                return;
            case R.id.app_name_text:
                // Hides the icon once it has been tapped 20 or more times. A tap here does not
                // reset the count: after 19 icon taps it does nothing, but one more icon tap and
                // another tap here hides it.
                if (this.secretTapCount >= 20) {
                    this.secretView.setVisibility(View.INVISIBLE);
                    return;
                }
                return;
            case R.id.ud_agree:
                this.secretTapCount = 0;
                if (this.updateDialog.state == 1) {
                    // On Android 6.0 and later, if either storage permission is missing, both are
                    // requested. The method then returns with the dialog still showing in state 1,
                    // so the download needs another tap.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (!PermissionUtils.hasPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") || !PermissionUtils.hasPermission(this, "android.permission.READ_EXTERNAL_STORAGE"))) {
                        requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 0);
                        return;
                    } else if (this.updateInfo != null) {
                        this.updateChecker.startDownload(this.updateInfo);
                    } else {
                        this.updateChecker.startDownload(this.updateChecker.versionInfo);
                    }
                    this.updateDialog.state = 0;
                    this.updateDialog.dialogView.setVisibility(View.GONE);
                    this.updateProgressView.setProgress(2, 1);
                } else if (this.updateDialog.state == 2) {
                    ImeUpdater.installApk(this, true);
                }
                // Reached for every state, so the dialog always closes after agree; in state 0
                // this is all that happens.
                this.updateDialog.state = 0;
                this.updateDialog.dialogView.setVisibility(View.GONE);
                return;
            case R.id.ud_refuse:
                this.secretTapCount = 0;
                // Refusing when launched with update info closes the whole screen; otherwise only
                // the dialog is hidden.
                if (this.updateInfo != null) {
                    finish();
                    return;
                } else {
                    this.updateDialog.state = 0;
                    this.updateDialog.dialogView.setVisibility(View.GONE);
                    return;
                }
            default:
                this.secretTapCount = 0;
                return;
        }
    }

    /**
     * A null result means no newer version, which is reported by toast; otherwise the download
     * prompt opens in state 1. The progress view is reset in both cases.
     */
    @Override
    public final void onCheckFinished(VersionInfo versionInfo) {
        this.updateProgressView.setProgress(0, 100);
        if (versionInfo == null) {
            showToast(getString(R.string.app_version_updated));
            return;
        }
        this.updateDialog.state = 1;
        this.updateDialog.dialogView.setVisibility(View.VISIBLE);
        this.updateDialog.titleView.setText(R.string.app_version_has_update);
        this.updateDialog.contentView.setText(R.string.app_version_has_update_content_download);
        this.updateDialog.agreeText.setText(R.string.app_download);
        this.updateDialog.refuseText.setText(R.string.app_not_download);
    }

    @Override
    public final void onDownloadProgress(int progress) {
        // -1 resets the progress view. 100 resets it and posts the install prompt in state 2. Any
        // other value is shown as progress; for example, 42 becomes setProgress(2, 42).
        if (progress == -1) {
            this.updateProgressView.setProgress(0, 100);
        } else if (progress == 100) {
            this.updateProgressView.setProgress(0, 100);
            this.updateDialog.state = 2;
            this.updateDialog.post(new InstallStateRunnable(this.updateDialog));
        } else {
            this.updateProgressView.setProgress(2, progress);
        }
    }

    private void showToast(String toastText) {
        // The returned toast is kept so onPause can cancel it. While paused, nothing is shown.
        if (this.resumed) {
            this.toast = ToastUtils.show(this, toastText, false);
        }
    }

    /**
     * Handler on the main looper that also holds the dialog's views and state.
     * InstallStateRunnable is posted to it and reads those views.
     */
    static final class UpdateDialogHandler extends Handler {
        final View dialogView;
        final TextView contentView;
        final TextView agreeText;
        final TextView refuseText;
        /**
         * Starts at 0. The activity sets it to 1 or 2 when it opens the dialog and back to 0 when
         * the dialog closes.
         */
        private int state;
        final TextView titleView;

        private UpdateDialogHandler(View view, View.OnClickListener onClickListener) {
            super(Looper.getMainLooper());
            this.state = 0;
            this.dialogView = view;
            this.titleView = (TextView) view.findViewById(R.id.ud_title);
            this.contentView = (TextView) view.findViewById(R.id.ud_content);
            view.findViewById(R.id.ud_agree).setOnClickListener(onClickListener);
            view.findViewById(R.id.ud_refuse).setOnClickListener(onClickListener);
            this.agreeText = (TextView) view.findViewById(R.id.ud_agree_text);
            this.refuseText = (TextView) view.findViewById(R.id.ud_refuse_text);
        }
    }
}
