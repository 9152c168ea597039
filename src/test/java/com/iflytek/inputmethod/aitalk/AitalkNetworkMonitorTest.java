/*
 * Checks that connectivity broadcasts reach listeners of the AitalkNetworkMonitor singleton,
 * merged into one call per burst while a network is active and into none while the active network
 * is null. Broadcasts are delivered on Robolectric's main looper, so burst advances that looper's
 * clock for them to run.
 */
package com.iflytek.inputmethod.aitalk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Connectivity broadcasts reach the monitor through the receiver the app registers.
 */
@RunWith(RobolectricTestRunner.class)
public class AitalkNetworkMonitorTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sends three broadcasts 50 ms apart and then idles another 100 ms; expecting one call for
     * three broadcasts shows that broadcasts this close together are merged.
     */
    private void burst() {
        for (int i = 0; i < 3; i++) {
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void aBurstGivesOneCallWhileTheNetworkIsUpAndNoneWhileItIsDown() {
        AtomicInteger calls = new AtomicInteger();
        AitalkNetworkMonitor.NetworkListener listener = context -> calls.incrementAndGet();
        AitalkNetworkMonitor.getInstance().listeners.add(listener);
        try {
            ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
            // A connected Wi-Fi network set as the active one is the case in which the monitor
            // calls its listeners.
            shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            burst();
            assertEquals(1, calls.get());

            // With no active network the second burst adds no call, so the count stays at 1.
            shadowOf(manager).setActiveNetworkInfo(null);
            burst();
            assertEquals(1, calls.get());
        } finally {
            // The listener list is shared state of the singleton, so the listener is removed even
            // when an assertion fails and cannot count calls in other tests.
            AitalkNetworkMonitor.getInstance().listeners.remove(listener);
        }
    }
}
