/*
 * Tests the launcher's settings screen. Summaries come from the stored speech settings, a row tap
 * flips its check box, and a language picked on the recognition screen shows on return. A privacy
 * dialog blocks the rows until the user agrees. Before each test, setImeState marks this package's
 * FlyIME as enabled and current. The same setup clears three RuntimeConfig flags, so the privacy
 * prompt is due at the start of every test.
 */
package com.iflytek.inputmethod.wear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.iflytek.inputmethod.aitalk.PrivacyPromptManager;
import com.iflytek.inputmethod.aitalk.RuntimeConfig;
import com.iflytek.inputmethod.aitalk.SpeechSettings;
import com.iflytek.inputmethod.wear.oppo.R;
import com.iflytek.statssdk.Logger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LauncherSettingsActivityTest {
    /**
     * The component is written as package, slash, class: the form the system keeps in its secure
     * input method settings.
     */
    static final String IME = "com.iflytek.inputmethod.wear.oppo/com.iflytek.inputmethod.wear.oppo.FlyIME";

    /** The system's input method settings: the enabled list and the current one. */
    static void setImeState(String enabled, String current) {
        Context app = RuntimeEnvironment.getApplication();
        // The enabled list joins entries with ':', as the setup's "other/.Ime:" + IME shows with
        // this IME second.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_INPUT_METHODS, enabled);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, current);
    }

    @Before
    public void setupDoneAndPrivacyPromptDue() {
        // This IME is both enabled and current, so the screen opens on its settings rather than on
        // an IME setup step.
        setImeState("other/.Ime:" + IME, IME);
        RuntimeConfig.putBoolean("oem_is_not_show_prompt", false);
        RuntimeConfig.putBoolean("oem_oppo_tip_has_show", false);
        RuntimeConfig.putBoolean("show_speech_record_dialog", false);
    }

    private static LauncherSettingsActivity launch() {
        return Robolectric.buildActivity(LauncherSettingsActivity.class).setup().get();
    }

    private static String text(LauncherSettingsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheSummariesAndARowTapFlipsItsCheckBox() {
        // Language 20 shows the settings_translate_eng2ch summary and net mode 2 the
        // settings_offline_net_delay summary.
        SpeechSettings.setLanguage(20);
        SpeechSettings.putInt("aitalk_net_mode_key", 2);
        SpeechSettings.setTraditionalChinese(false);
        LauncherSettingsActivity activity = launch();
        assertEquals(activity.getString(R.string.settings_translate_eng2ch), text(activity, R.id.recog_summary));
        assertEquals(activity.getString(R.string.settings_offline_net_delay), text(activity, R.id.offline_speech_summary));

        // Tapping the row, not the box, flips the box to checked and saves
        // "setting_traditional_chinese". It also logs the FT17204 oplog event with d_switch=1.
        activity.findViewById(R.id.traditional_ch_mode).performClick();
        assertTrue(((CheckBox) activity.findViewById(R.id.traditional_ch_checkbox)).isChecked());
        assertTrue(SpeechSettings.getBoolean("setting_traditional_chinese", false));
        assertTrue(Logger.events().contains("oplog/FT17204 {d_switch=1}"));
    }

    @Test
    public void unknownStoredValuesShowTheFirstLanguageAndOfflineOff() {
        // Language 77 and net mode 9 match no known value. The language summary falls back to the
        // first entry of the language array and offline shows as closed.
        SpeechSettings.setLanguage(77);
        SpeechSettings.putInt("aitalk_net_mode_key", 9);
        LauncherSettingsActivity activity = launch();
        assertEquals(activity.getResources().getStringArray(R.array.setting_speech_language_entries)[0], text(activity, R.id.recog_summary));
        assertEquals(activity.getString(R.string.settings_offline_close), text(activity, R.id.offline_speech_summary));
    }

    @Test
    public void aLanguagePickedInItsScreenShowsOnReturn() {
        ActivityController<LauncherSettingsActivity> home = Robolectric.buildActivity(LauncherSettingsActivity.class).setup();
        LauncherSettingsActivity activity = home.get();
        activity.findViewById(R.id.recog_mode).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        // The picker is built from the very intent the row started, as the system would build it.
        RecogSettingsActivity recog = Robolectric.buildActivity(RecogSettingsActivity.class, picker).setup().get();
        ((ViewGroup) recog.findViewById(R.id.language_item_layout)).getChildAt(1).performClick();

        // Pausing and resuming the first screen makes it reread the setting. The picker's second
        // row, child 1, is expected to show as Cantonese.
        home.pause().resume();
        assertEquals(activity.getString(R.string.lan_cantonese), text(activity, R.id.recog_summary));
    }

    @Test
    public void privacyDialogGuardsTheRowsUntilAgreed() {
        LauncherSettingsActivity activity = launch();
        // With the prompt due, a row tap only shows the dialog and starts no screen.
        activity.findViewById(R.id.feedback).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Agreeing closes the dialog, clears both prompts, records the privacy authorization and
        // sets show_speech_record_dialog.
        dialog.findViewById(R.id.privacy_agree).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(PrivacyPromptManager.shouldShowPrompt());
        assertFalse(PrivacyPromptManager.shouldShowOppoTip());
        assertTrue(RuntimeConfig.isPrivacyPolicyAuthorized());
        assertTrue(RuntimeConfig.getBoolean("show_speech_record_dialog", false));

        // Once the user has agreed, rows open their screens directly. Feedback opens
        // FeedBackActivity, and help opens the page activity with the help asset's URL.
        activity.findViewById(R.id.feedback).performClick();
        assertEquals(FeedBackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.help).performClick();
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.iflytek.inputmethod.mmp.MmpActivity", help.getComponent().getClassName());
        assertEquals("file:///android_asset/about/Help.html", help.getStringExtra("url"));
    }

    @Test
    public void privacyDialogLinksOpenTheirPages() {
        LauncherSettingsActivity activity = launch();
        activity.findViewById(R.id.about).performClick();
        TextView content = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.privacy_content);
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        // The content holds exactly two clickable spans: the privacy statement first, then the
        // user agreement.
        assertEquals(2, links.length);

        links[0].onClick(content);
        assertEquals("file:///android_asset/about/Privacy_Statement.html", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        links[1].onClick(content);
        assertEquals("file:///android_asset/about/User_Agreement.html", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }
}
