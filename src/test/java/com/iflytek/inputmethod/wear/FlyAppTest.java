/*
 * Checks that the application Robolectric builds from the manifest is FlyApp. Its start must store
 * one terminal UUID, which AiTalkInfo reports as the client id, and configure the stats logger
 * with the asserted app id, version, log validity and log sets. A second FlyApp attached to the
 * same context must keep that UUID rather than store a new one.
 */
package com.iflytek.inputmethod.wear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.iflytek.inputmethod.aitalk.AiTalkInfo;
import com.iflytek.inputmethod.aitalk.RuntimeConfig;
import com.iflytek.statssdk.Logger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlyAppTest {
    @Test
    public void startStoresOneTerminalUuidWhereReadersLookAndConfiguresStats() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof FlyApp);
        String uuid = RuntimeConfig.getTerminalUuid();
        assertFalse(uuid.isEmpty());
        assertEquals(uuid, AiTalkInfo.getInstance(app).clientId);
        Logger.Configuration stats = Logger.getConfiguration();
        assertEquals("YOUR_APP_ID", stats.appId);
        assertEquals("1.0", stats.versionName);
        assertEquals(5, stats.logValidityDays);
        // The counts pin the configured log types and options, so adding or removing one fails
        // here.
        assertEquals(13, stats.logTypes.size());
        assertEquals(31, stats.logOptions.size());
        assertTrue(stats.needUidEventTypes.contains("oplog"));

        // Attaching a second instance to the same context checks that start reuses the stored
        // UUID.
        new FlyApp().attachBaseContext(app.getApplicationContext());
        assertEquals(uuid, RuntimeConfig.getTerminalUuid());
        assertEquals(uuid, AiTalkInfo.getInstance(app).clientId);
    }
}
