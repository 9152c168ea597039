/*
 * Tests fetching the server configuration from a local server: a refresh stores the interval, url
 * base, update flag and host table in RuntimeConfig and the resolvers; onStartInput asks for a
 * config only once its time gates pass; and ConfigParser reads the semicolon-separated key:value
 * string.
 */
package com.iflytek.inputmethod.aitalk;

import static com.iflytek.inputmethod.blc.server.LocalServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.iflytek.inputmethod.blc.net.httpdns.HttpDnsFactory;
import com.iflytek.inputmethod.blc.net.manager.RequestManager;
import com.iflytek.inputmethod.blc.pb.nano.GetConfigProtos;
import com.iflytek.inputmethod.blc.server.LocalServerRule;
import com.iflytek.inputmethod.wear.AboutActivity;
import com.iflytek.inputmethod.wear.oppo.ImeDriver;
import com.iflytek.inputmethod.wear.oppo.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class ConfigFetcherTest {
    @Rule
    public final LocalServerRule local = new LocalServerRule();
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void refreshStoresTheServersConfigAndHosts() throws Exception {
        // The url base points back at the local server, so once this config is stored, later
        // requests reach the server through it.
        String urlBase = local.server.url() + "/ossp/do.aspx";
        // The host table gives the test host two addresses; the asserts below show the resolvers
        // hand out only the first.
        local.server.hosts.put("api.example", "127.0.0.1,127.0.0.2");
        // The URL-encoded config string as the server sends it; the asserts read 110186 back as
        // the interval in minutes, 010247 as the version-update flag and 300001 as the decoded url
        // base.
        local.server.configs.put("0", "110186:60;010247:1;010056:1;010069:0;300001:" + URLEncoder.encode(urlBase, "UTF-8"));
        // As the keyboard's onStartInput makes and calls it.
        ConfigFetcher fetcher = new ConfigFetcher(app);
        // requestConfig stamps the last config time at once, while the reply is stored
        // asynchronously, so await polls until the update flag it turns on is set.
        fetcher.requestConfig("BlcAlarmManager.getConfig");
        assertTrue(RuntimeConfig.getLastConfigTime() > 0);
        await(RuntimeConfig::isVersionUpdate);

        assertEquals(60, RuntimeConfig.getConfigIntervalMinutes());
        assertEquals(urlBase, RuntimeConfig.getUrlBase());
        assertEquals(0, RuntimeConfig.getHttpDnsSwitch());
        assertEquals("api.example", fetcher.environment.getTagList().get(0).name);
        assertEquals("127.0.0.1", HttpDnsFactory.getService(app, true).getIpByHost("api.example"));
        // The resolver of the sync presets answers from those hosts, else from the system.
        assertEquals(Collections.singletonList(InetAddress.getByName("127.0.0.1")),
                new DefaultSyncConfig().getDnsResolver().lookup("api.example"));
        assertTrue(HttpDnsResolver.getInstance(app).lookup("localhost").get(0).isLoopbackAddress());

        // The flag shows About's update button.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, new Intent(app, AboutActivity.class)).setup().get();
        assertEquals(View.VISIBLE, about.findViewById(R.id.btn_update).getVisibility());

        // The next refresh goes to the url base it was given, with no ".example" host to redirect.
        RequestManager.setServer(null);
        // Only the interval changes in this config, so reading 120 proves the second reply was
        // fetched from the stored base and applied.
        local.server.configs.put("0", "110186:120");
        fetcher.requestConfig("BlcAlarmManager.getConfig");
        await(() -> RuntimeConfig.getConfigIntervalMinutes() == 120);
    }

    @Test
    public void startingInputAsksForTheConfigOnlyPastItsGates() throws Exception {
        ImeDriver ime = new ImeDriver(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE, "");
        // The 60-minute config interval that the second gate compares the config's age with.
        RuntimeConfig.putInt("c_get_config_request_interval", 60);
        long now = System.currentTimeMillis();
        // Minutes since the last check and since the last config, and whether a request goes out:
        // one check per 15 minutes, and a config older than its 60-minute interval.
        long[][] steps = {{1, 120, 0}, {16, 30, 0}, {16, 61, 1}};
        for (long[] step : steps) {
            // Traced: {1,120,0} fails because the last check was only 1 minute ago, under 15, even
            // though the config is 120 minutes old; {16,30,0} passes the check gate but 30 is
            // under 60; {16,61,1} passes both, and the request stamps the last config time at or
            // after now, which the assert reads.
            RuntimeConfig.setLastConfigCheckTime(now - step[0] * 60000);
            RuntimeConfig.setLastGetConfigTime(now - step[1] * 60000);
            ime.ime.onStartInput(new EditorInfo(), false);
            assertEquals(step[2] == 1, RuntimeConfig.getLastConfigTime() >= now);
        }
    }

    @Test
    public void configStringParsing() {
        GetConfigProtos.Config config = new GetConfigProtos.Config();
        // Broken parts are skipped: bad has no colon and x:y:z has too many, so neither shows up
        // in either map, while e: is kept with an empty value.
        config.value = "110186:45;bad;010247:2;x:y:z;010056:0;300001:http%3A%2F%2Fhost%2Fdo.aspx;k:v;e:";
        GetConfigProtos.Config empty = new GetConfigProtos.Config();
        // A config with a null value comes first in the array and is skipped without an exception.
        empty.value = null;
        TreeMap<String, Integer> numbers = new TreeMap<>();
        TreeMap<String, String> texts = new TreeMap<>();
        // Turned on beforehand so the assert shows that the value 2 of 010247 turns it off.
        RuntimeConfig.setVersionUpdate(true);
        ConfigParser.parseConfigs("test", numbers, texts, new GetConfigProtos.Config[] {empty, config});

        assertEquals(45, RuntimeConfig.getConfigIntervalMinutes());
        // Only 1 turns version updates on.
        assertFalse(RuntimeConfig.isVersionUpdate());
        assertEquals(0, RuntimeConfig.getHttpDns());
        // The url base is stored decoded, while the texts map keeps the encoded string exactly as
        // it came.
        assertEquals("http://host/do.aspx", RuntimeConfig.getUrlBase());
        // As the sorted maps show, parts with integer values land in numbers and the rest,
        // including the empty value of e, land in texts.
        assertEquals("{010056=0, 010247=2, 110186=45}", numbers.toString());
        assertEquals("{300001=http%3A%2F%2Fhost%2Fdo.aspx, e=, k=v}", texts.toString());
    }
}
