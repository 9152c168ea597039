/*
 * Covers the hand-off between the settings home and the setup wizard. Helpers from
 * LauncherSettingsActivityTest set the enabled and current input method for each case. With
 * nothing enabled, the home starts the wizard in a new, cleared task and finishes. With this input
 * method enabled but another one current, the wizard shows a toast. After the set button is
 * tapped, it keeps checking on the main looper until this input method is current, then opens the
 * home and finishes.
 */
package com.iflytek.inputmethod.wear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.iflytek.inputmethod.wear.oppo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WizardActivityTest {
    private static final String IME = LauncherSettingsActivityTest.IME;

    @Test
    public void settingsHomeHandsOverToTheWizardUntilSetupIsDone() {
        LauncherSettingsActivityTest.setImeState("", "");
        LauncherSettingsActivity home = Robolectric.buildActivity(LauncherSettingsActivity.class).setup().get();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(WizardActivity.class.getName(), next.getComponent().getClassName());
        // Both flags and no others, so the wizard replaces the whole task instead of stacking on
        // the home.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertTrue(home.isFinishing());
    }

    @Test
    public void enabledButNotCurrentAsksToPickThenPollingOpensTheSettingsHome() {
        LauncherSettingsActivityTest.setImeState(IME, "other/.Ime");
        WizardActivity wizard = Robolectric.buildActivity(WizardActivity.class).setup().get();
        // The toast is raised during setup, before any tap.
        assertEquals(wizard.getString(R.string.enable_inputmethod_content), ShadowToast.getTextOfLatestToast());

        wizard.findViewById(R.id.btn_set).performClick();
        // 300 ms of looper time pass while another input method is still current, so nothing is
        // started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNull(shadowOf(wizard).getNextStartedActivity());

        // Making this input method current; the next 300 ms of polling sees the change and opens
        // the home.
        LauncherSettingsActivityTest.setImeState(IME, IME);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent next = shadowOf(wizard).getNextStartedActivity();
        assertEquals(LauncherSettingsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(wizard.isFinishing());
    }
}
