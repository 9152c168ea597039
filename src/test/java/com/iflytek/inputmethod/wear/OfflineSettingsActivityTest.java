/*
 * Checks the offline speech settings screen under Robolectric. Before each test, one fake running
 * process is registered with the activity manager. The test then stores a network mode, opens the
 * screen and clicks its rows. Row 1 stores mode 2, row 0 stores mode 0, and a stored mode 1 checks
 * row 2. The screen finishes after each choice, and of the two choices made, only mode zero kills
 * the registered process.
 */
package com.iflytek.inputmethod.wear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.iflytek.inputmethod.aitalk.SpeechSettings;
import com.iflytek.inputmethod.wear.oppo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class OfflineSettingsActivityTest {
    /**
     * Process id of the fake offline process; ShadowProcess.wasKilled is asked about this id to
     * tell whether the activity ended it.
     */
    private static final int OFFLINE_PID = 4242;

    @Before
    public void offlineProcessRuns() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                "com.iflytek.inputmethod.wear.oppo.aitalk", OFFLINE_PID, null);
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // setProcesses replaces the list the shadowed ActivityManager reports, so this is the only
        // running process the activity can see.
        shadowOf(manager).setProcesses(Collections.singletonList(info));
    }

    @Test
    public void rowsStoreTheirModeAndOnlyModeZeroEndsTheOfflineProcess() {
        // Stored before the activity is built because the screen checks a row from the saved mode
        // during setup; mode 1 checks the third row.
        SpeechSettings.putInt("aitalk_net_mode_key", 1);
        OfflineSettingsActivity activity = Robolectric.buildActivity(OfflineSettingsActivity.class).setup().get();
        ViewGroup rows = (ViewGroup) activity.findViewById(R.id.offline_speech_item_layout);
        assertTrue(((RadioButton) rows.getChildAt(2).findViewById(R.id.ch_checkbox)).isChecked());

        // The second row stores mode 2, so a row's position and its mode value differ.
        rows.getChildAt(1).performClick();
        assertEquals(2, SpeechSettings.getInt("aitalk_net_mode_key", 0));
        assertTrue(activity.isFinishing());
        // A nonzero mode leaves the process running.
        assertFalse(ShadowProcess.wasKilled(OFFLINE_PID));

        // The first activity has finished, so a new one is built for the second choice.
        activity = Robolectric.buildActivity(OfflineSettingsActivity.class).setup().get();
        ((ViewGroup) activity.findViewById(R.id.offline_speech_item_layout)).getChildAt(0).performClick();
        assertEquals(0, SpeechSettings.getInt("aitalk_net_mode_key", 2));
        // Mode 0 ends the process registered in the @Before method.
        assertTrue(ShadowProcess.wasKilled(OFFLINE_PID));
    }
}
