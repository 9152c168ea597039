package com.iflytek.inputmethod.aitalk;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;

/**
 * The mobile operator: its numeric code (MCC+MNC, 0 when unknown) and its name.
 */
public final class OperatorUtils {
    private OperatorUtils() {
    }

    public static Pair<Integer, String> getOperatorInfo(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String code = manager == null ? null : manager.getSimOperator();
        String name = manager == null ? null : manager.getSimOperatorName();
        int value = 0;
        if (!TextUtils.isEmpty(code) && TextUtils.isDigitsOnly(code)) {
            value = Integer.parseInt(code);
        }
        return Pair.create(value, name == null ? "" : name);
    }

    /**
     * The operator's name, "" when it is not known.
     */
    public static String resolveOperator(Pair<Integer, String> info) {
        return info == null || info.second == null ? "" : info.second;
    }
}
