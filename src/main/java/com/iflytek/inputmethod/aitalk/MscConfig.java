package com.iflytek.inputmethod.aitalk;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The online recognizer's settings, which MscRecognizer writes into each session's parameters.
 */
public final class MscConfig {
    public int language;
    public int vadEos;
    public int individuation;
    public int inputType;
    public int inputAction;
    public boolean dwa;
    public boolean vadEnabled;
    public boolean acp;
    public boolean wbest;
    public boolean prs;
    public String uid;
    public String userDict;
    public String authIdUser;
    public String inputPackage;
    public String extraInfo;
    public String customParam;
    public final Context context;
    public final DeviceInfo deviceInfo;

    public MscConfig(Context context) {
        this.context = context;
        this.deviceInfo = new DeviceInfo(context);
    }

    /**
     * The user's id, "" when none is set.
     */
    public String getSid() {
        return uid == null ? "" : uid;
    }

    /**
     * The app has no paid tier.
     */
    public boolean isVip() {
        return false;
    }

    /**
     * The app stores no session parameter of its own, so customParam stays as it is.
     */
    public void loadCustomParam() {
    }

    public static String buildLoginParams(String userSid) {
        return "usr=" + (userSid == null ? "" : userSid) + "\0";
    }

    /**
     * The device facts a session sends.
     */
    public static final class DeviceInfo {
        public final String clientVersion;
        private final Context context;

        DeviceInfo(Context context) {
            this.context = context;
            this.clientVersion = AiTalkInfo.getInstance(context).getVersionName();
        }

        /**
         * "wifi", or the mobile network's generation.
         */
        public String getNetType() {
            return AiTalkInfo.getInstance(context).getConnectionName();
        }

        public int getNetSubtype() {
            return AiTalkInfo.getInstance(context).getNetworkType();
        }

        public String getImei() {
            return phoneId(true);
        }

        public String getImsi() {
            return phoneId(false);
        }

        public String getAndroidId() {
            return AiTalkInfo.getInstance(context).getAndroidId();
        }

        /**
         * "" when the phone does not tell (no permission, no SIM).
         */
        private String phoneId(boolean device) {
            try {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String id = device ? manager.getDeviceId() : manager.getSubscriberId();
                return id == null ? "" : id;
            } catch (RuntimeException e) {
                return "";
            }
        }
    }
}
