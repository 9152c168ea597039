/*
 * Drives PermissionActivity through Robolectric. It checks that the activity requests exactly the
 * permissions passed in its "key_permissions" extra and finishes once the answer arrives. It also
 * checks that without that extra it finishes at once. The request is made during setup, so each
 * test reads the shadow's last requested permission right after building the activity.
 */
package com.iflytek.inputmethod.depend.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {
    @Test
    public void asksOnceForTheListedPermissionsAndFinishesOnTheAnswer() {
        String[] permissions = {Manifest.permission.RECORD_AUDIO};
        Intent intent = new Intent().putExtra("key_permissions", permissions);
        ActivityController<PermissionActivity> controller = Robolectric.buildActivity(PermissionActivity.class, intent).setup();
        PermissionActivity activity = controller.get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(permissions, request.requestedPermissions);
        // Until the answer comes back the activity must stay open and wait.
        assertFalse(activity.isFinishing());

        // The answer carries the request code read from the shadow, as the system would return it;
        // a denial alone is enough to finish.
        activity.onRequestPermissionsResult(request.requestCode, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
    }

    @Test
    public void finishesAtOnceWithoutPermissions() {
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        // With no extra, finishing happens before any request, so the shadow has none to report.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }
}
