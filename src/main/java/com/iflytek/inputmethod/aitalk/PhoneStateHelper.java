/*
 * The receiver base class makes each broadcast produce exactly one onCallStateChanged call with a
 * TelephonyManager call-state constant, which subclasses implement.
 */
package com.iflytek.inputmethod.aitalk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

public final class PhoneStateHelper {
    /**
     * Turns the phone-state and outgoing-call broadcasts into call states: 0 idle, 1 ringing,
     * 2 off hook.
     */
    public abstract static class CallStateReceiver extends BroadcastReceiver {
        public abstract void onCallStateChanged(int state);

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.intent.action.PHONE_STATE".equals(intent.getAction())) {
                String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
                    onCallStateChanged(TelephonyManager.CALL_STATE_RINGING);
                } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
                    onCallStateChanged(TelephonyManager.CALL_STATE_OFFHOOK);
                } else {
                    // Any other EXTRA_STATE value, including idle or a missing extra, is reported
                    // as idle.
                    onCallStateChanged(TelephonyManager.CALL_STATE_IDLE);
                }
            } else {
                // Every broadcast other than PHONE_STATE, such as the outgoing-call one, is
                // reported as off hook without reading its extras.
                onCallStateChanged(TelephonyManager.CALL_STATE_OFFHOOK);
            }
        }
    }
}
