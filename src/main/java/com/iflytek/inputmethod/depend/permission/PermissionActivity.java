/*
 * A short-lived activity that asks for the runtime permissions passed in its intent extras under
 * key_permissions and then closes. onCreate reads the array, onResume makes a single
 * requestPermissions call with code 101, and onRequestPermissionsResult finishes once that answer
 * arrives. onStop also finishes, so leaving the screen ends the activity. A missing or empty array
 * makes onResume finish at once.
 */
package com.iflytek.inputmethod.depend.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.iflytek.inputmethod.aitalk.DebugLog;

public class PermissionActivity extends Activity {

    /**
     * Set before the first request so that the resume after the system permission dialog closes
     * does not send a second request.
     */
    private boolean requested = false;

    private String[] permissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            permissions = bundle.getStringArray("key_permissions");
        }
        if (DebugLog.isDebugMode()) {
            DebugLog.debug("RequestPermissionActivity", "onCreate");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (DebugLog.isDebugMode()) {
            DebugLog.debug("RequestPermissionActivity", "onStop");
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @TargetApi(Build.VERSION_CODES.N)
    @Override
    protected void onResume() {
        super.onResume();
        if (DebugLog.isDebugMode()) {
            DebugLog.debug("RequestPermissionActivity", "onResume");
        }
        // permissions is null when the intent had no extras or no key_permissions entry; either
        // way there is nothing to ask, so the activity finishes.
        if (permissions != null && permissions.length > 0) {
            if (!requested) {
                requested = true;
                requestPermissions(permissions, 101);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && super.isInMultiWindowMode()) {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Empty arrays arrive when the request is interrupted; returning here leaves the activity
        // open until onStop finishes it.
        if (permissions == null || permissions.length == 0 || grantResults == null || grantResults.length == 0) {
            return;
        }

        switch (requestCode) {
            case 101:
                if (permissions[0].equals(android.Manifest.permission.RECORD_AUDIO)) {
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    }
                } else if (permissions[0].equals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    }
                } else if (permissions[0].equals(android.Manifest.permission.READ_CONTACTS)) {
                    if (grantResults.length == 2 && permissions[1].equals(android.Manifest.permission.READ_PHONE_STATE)) {
                        if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        }
                    }
                } else if (permissions[0].equals(android.Manifest.permission.READ_PHONE_STATE)) {
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    }
                } else if (permissions[0].equals(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                }
                // For code 101 the activity finishes whatever permission was first and whether or
                // not it was granted.
                finish();
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
}
