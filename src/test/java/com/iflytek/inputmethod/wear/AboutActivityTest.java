/*
 * Exercises AboutActivity against the local server that LocalServerRule starts for each test. It
 * covers the version check, the hidden tap, an update handed in through the intent, and the path
 * from download to install. The update button's state field is read as progress: 1 right after a
 * tap starts a check, 2 after agreeing to download, and 0 once a reply is handled. await() pumps
 * the main looper until the worker thread's reply lands. The server's availableVersion and apk
 * fields decide what the check offers and what the download writes.
 */
package com.iflytek.inputmethod.wear;

import static com.iflytek.inputmethod.blc.server.LocalServerRule.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.iflytek.inputmethod.aitalk.ImeUpdater;
import com.iflytek.inputmethod.aitalk.VersionInfo;
import com.iflytek.inputmethod.blc.server.LocalServerRule;
import com.iflytek.inputmethod.wear.oppo.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    @Rule
    public final LocalServerRule local = new LocalServerRule();
    /**
     * Used to read expected strings and to reach the shadows of system services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private AboutActivity open() {
        return Robolectric.buildActivity(AboutActivity.class, new Intent(app, AboutActivity.class)).setup().get();
    }

    private static TextView text(AboutActivity activity, int id) {
        return (TextView) activity.findViewById(id);
    }

    @Test
    public void checkAsksTheServer() throws InterruptedException {
        AboutActivity activity = open();
        assertEquals("Version 1.0", text(activity, R.id.app_version_text).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_update).getVisibility());

        // The server offers the client's own version: no update.
        local.server.availableVersion = "1.0";
        // The check runs off the main thread, so state is already 1 before any reply is handled.
        activity.updateProgressView.performClick();
        assertEquals(1, activity.updateProgressView.state);
        await(() -> activity.updateProgressView.state == 0);
        // A version equal to the client's own "1.0" gives the up-to-date toast and leaves the
        // dialog hidden.
        assertEquals(app.getString(R.string.app_version_updated), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.update_dialog).getVisibility());

        // A newer version, "1.5" (not an integer), offers the download.
        local.server.availableVersion = "1.5";
        // "1.5" against the client's "1.0" counts as newer, so the dialog opens labelled for
        // download.
        activity.updateProgressView.performClick();
        await(() -> activity.updateProgressView.state == 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.update_dialog).getVisibility());
        assertEquals(app.getString(R.string.app_download), text(activity, R.id.ud_agree_text).getText().toString());

        // With no active network, the next tap stops before asking the server. The no-internet
        // toast shows and state stays 0 without any await.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        activity.updateProgressView.performClick();
        assertEquals(app.getString(R.string.app_version_updated_no_internet), ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.updateProgressView.state);
    }

    @Test
    public void hiddenTapAfterTwentyIconTaps() {
        AboutActivity activity = open();
        // Twenty icon taps arm the name text; the one tap on it that follows hides the icon, which
        // ends INVISIBLE rather than GONE.
        for (int i = 0; i < 20; i++) {
            activity.findViewById(R.id.app_icon).performClick();
        }
        activity.findViewById(R.id.app_name_text).performClick();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.app_icon).getVisibility());
    }

    @Test
    public void updateInfoInTheIntentOffersTheDownloadAndRefuseCloses() {
        // An empty VersionInfo under "update_info" is enough to open the dialog at start. The
        // refuse label then reads app_not_download_dialog, and refusing finishes the activity.
        Intent intent = new Intent(app, AboutActivity.class).putExtra("update_info", new VersionInfo());
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.update_dialog).getVisibility());
        assertEquals(app.getString(R.string.app_not_download_dialog), text(activity, R.id.ud_refuse_text).getText().toString());
        activity.findViewById(R.id.ud_refuse).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void agreeDownloadsThenInstalls() throws Exception {
        // 300000 bytes from a fixed seed give a repeatable download whose content is compared byte
        // for byte with the saved file.
        byte[] apk = new byte[300000];
        new Random(4).nextBytes(apk);
        local.server.apk = apk;
        local.server.availableVersion = "2.0";
        // ImeUpdater keeps the storage folder of the first test that loaded it; each test gets a new one.
        ShadowEnvironment.setExternalStorageDirectory(new File(ImeUpdater.apkPath).getParentFile().getParentFile().getParentFile().toPath());
        // Opened only after the server and storage are set, so the first check sees both.
        AboutActivity activity = open();
        ShadowActivity shadow = shadowOf(activity);
        activity.updateProgressView.performClick();
        await(() -> activity.findViewById(R.id.update_dialog).getVisibility() == View.VISIBLE);

        // Agree asks for storage first and keeps the dialog.
        activity.findViewById(R.id.ud_agree).performClick();
        // Without storage permission, agree only asks for it; nothing downloads and the dialog
        // stays open.
        assertNotNull(shadow.getLastRequestedPermission());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.update_dialog).getVisibility());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.findViewById(R.id.ud_agree).performClick();
        // With the permissions granted, agree hides the dialog and moves state to 2. The dialog
        // comes back labelled install once the download finishes.
        assertEquals(View.GONE, activity.findViewById(R.id.update_dialog).getVisibility());
        assertEquals(2, activity.updateProgressView.state);
        await(() -> activity.findViewById(R.id.update_dialog).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.app_install), text(activity, R.id.ud_agree_text).getText().toString());
        // The file at ImeUpdater.apkPath must hold exactly the served bytes.
        assertArrayEquals(apk, Files.readAllBytes(new File(ImeUpdater.apkPath).toPath()));

        // Without leave to install unknown apps, install opens that setting and retries on return.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        activity.findViewById(R.id.ud_agree).performClick();
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.getAction());
        // 4097 is the request code the test expects for that settings screen. Returning with it
        // and result code 0 still retries the install, because installs are now allowed.
        assertEquals(4097, settings.requestCode);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        shadow.receiveResult(settings.intent, 0, null);
        Intent install = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package is handed to the installer as a content URI under downloads/ime.apk, typed
        // as an Android package archive.
        assertEquals(Uri.parse("content://com.iflytek.inputmethod.wear.oppo.fileprovider/downloads/ime.apk"), install.getData());
    }
}
