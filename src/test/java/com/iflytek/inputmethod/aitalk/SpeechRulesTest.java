/*
 * Checks the rules speech input applies: which spoken texts CommandRules treats as voice commands,
 * when the token checker built by SpeechEngineCallbackImpl lets a text go to cloud recognition,
 * and when AiTalkUtils chooses the offline recognizer for each network mode and network type.
 * Settings are written through SpeechSettings before each check, so the results depend on that
 * order.
 */
package com.iflytek.inputmethod.aitalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.iflytek.inputmethod.wear.oppo.FlyIME;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The rules speech rests on: voice commands, the cloud-command gate and the offline mode's choice.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void commandsAndTheCloudGate() {
        SpeechConfig config = new SpeechConfig(app);
        config.load();
        CommandRules rules = new CommandRules(config);
        assertEquals("delete", rules.parseCommand("删除").getString("command"));
        // 删掉吧 and " Delete " are accepted, so padding spaces and capital letters do not matter
        // here, while 删除文件, 删除哦 and an English phrase are not commands.
        assertTrue(rules.isCommand("删掉吧"));
        assertTrue(rules.isCommand(" Delete "));
        assertFalse(rules.isCommand("删除文件"));
        assertFalse(rules.isCommand("删除哦"));
        assertFalse(rules.isCommand("call mom"));

        CommandTokenChecker gate = new SpeechEngineCallbackImpl(
                new InputSession(Robolectric.buildService(FlyIME.class).create().get()), rules).createTokenChecker();
        SpeechSettings.setLanguage(0);
        // With the token setting off the gate rejects a text; once it is on, a similar text ending
        // in a full stop is let through.
        SpeechSettings.putBoolean("setting_aitalk_token", false);
        assertFalse(gate.canRecognizeByCloud("删除文件"));
        SpeechSettings.putBoolean("setting_aitalk_token", true);
        assertTrue(gate.canRecognizeByCloud("删除文件。"));
        // Kept local: a particle after 删除, the character 删 spelt out, and what no pattern matches.
        assertFalse(gate.canRecognizeByCloud("删除吧"));
        assertFalse(gate.canRecognizeByCloud("删除的删"));
        assertFalse(gate.canRecognizeByCloud("打开相机"));
        // Under language 2 the text is rejected even with the token still on.
        SpeechSettings.setLanguage(2);
        assertFalse(gate.canRecognizeByCloud("删除文件"));
    }

    @Test
    public void offlineModeChoosesByTheNetwork() {
        NetworkInfo[] networks = {null,
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                    TelephonyManager.NETWORK_TYPE_EDGE, true, NetworkInfo.State.CONNECTED),
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                    TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED),
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                    0, true, NetworkInfo.State.CONNECTED)};
        // Offline (1) or online (0) with no network, 2G, 4G and Wi-Fi, for modes off, always and
        // on a poor network.
        String[] expected = {"0000", "1111", "1100"};
        for (int mode = 0; mode < 3; mode++) {
            // Each mode is stored as an int under aitalk_net_mode_key, then each network is made
            // active in turn, null meaning none; mode 2 gives 1100, offline with no network and on
            // EDGE, online on LTE and Wi-Fi.
            SpeechSettings.putInt("aitalk_net_mode_key", mode);
            StringBuilder offline = new StringBuilder();
            for (NetworkInfo network : networks) {
                shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(network);
                offline.append(AiTalkUtils.useOfflineRecognizer(app) ? 1 : 0);
            }
            assertEquals(expected[mode], offline.toString());
        }
    }
}
