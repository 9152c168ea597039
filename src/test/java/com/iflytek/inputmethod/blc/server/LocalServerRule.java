package com.iflytek.inputmethod.blc.server;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.iflytek.inputmethod.aitalk.RuntimeConfig;
import com.iflytek.inputmethod.blc.net.manager.RequestManager;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Starts a LocalServer for each test, points the request stand-in's ".example" hosts at it, and
 * stops it after. The settings that a config reply stores start at their defaults, since the store
 * outlives each test's app.
 */
public final class LocalServerRule extends ExternalResource {
    public LocalServer server;

    @Override
    protected void before() throws IOException {
        for (String key : new String[] {"url_base", "c_version_update", "c_get_config_request_interval",
                "c_http_dns", "c_http_dns_switch", "last_get_config_time"}) {
            RuntimeConfig.remove(key);
        }
        server = new LocalServer();
        RequestManager.setServer(server.url());
    }

    @Override
    protected void after() {
        server.stop();
        RequestManager.setServer(null);
    }

    /** Runs the main looper until done holds: replies come from worker threads. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
