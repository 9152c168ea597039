package com.iflytek.inputmethod.blc.server;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.iflytek.inputmethod.blc.net.manager.RequestManager;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Starts a LocalServer for each test, points the request stand-in's ".example" hosts at it, and
 * stops it after.
 */
public final class LocalServerRule extends ExternalResource {
    public LocalServer server;

    @Override
    protected void before() throws IOException {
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
