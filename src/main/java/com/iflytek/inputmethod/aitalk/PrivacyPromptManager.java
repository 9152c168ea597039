/*
 * Tracks whether the OEM privacy prompt should appear, using RuntimeConfig keys, and builds the
 * privacy dialog. createPrivacyDialog stores the dialog and the fromUser flag, which the listener
 * made in createDialog reads when the user agrees or picks an option. The option handlers open the
 * privacy statement or the user agreement in MmpActivity by class name. They also set the shown
 * flag that MmpBaseActivity.handleMmpIntent uses to reset the first-use state.
 */
package com.iflytek.inputmethod.aitalk;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;

/**
 * 隐私政策提示管理类
 */
public final class PrivacyPromptManager {

    /**
     * Created on the first getInstance call.
     */
    private static PrivacyPromptManager instance;

    // 已排序，供二分查找
    private static int[] codes = new int[]{-1371, -1360};

    public Dialog dialog;

    public boolean fromUser;

    public static PrivacyPromptManager getInstance() {
        if (instance == null) {
            instance = new PrivacyPromptManager();
        }
        return instance;
    }

    public static boolean shouldShowPrompt() {
        return !RuntimeConfig.getBoolean("oem_is_not_show_prompt", false);
    }

    /**
     * Only a call made while the last-used time is 0 stores the current time, and it returns true
     * unless the don't-show flag is set. Once the time is non-zero, every call returns false.
     */
    public static boolean checkFirstUse() {
        boolean shouldPrompt = false;
        if (RuntimeConfig.getLong("oem_last_used_time") == 0L) {
            RuntimeConfig.putLong("oem_last_used_time", System.currentTimeMillis());
            if (!RuntimeConfig.getBoolean("oem_is_not_show_prompt", false)) {
                shouldPrompt = true;
            }
        }
        return shouldPrompt;
    }

    /**
     * Same test as checkFirstUse, but without recording the time.
     */
    public static boolean isFirstLaunch() {
        return RuntimeConfig.getLong("oem_last_used_time") == 0L &&
                !RuntimeConfig.getBoolean("oem_is_not_show_prompt", false);
    }

    public static boolean shouldShowOppoTip() {
        return !RuntimeConfig.getBoolean("oem_oppo_tip_has_show", false);
    }

    /**
     * binarySearch gives a non-negative index only for a value in the sorted array: -1360 returns
     * true, -1365 false.
     */
    public static boolean isSpecialCode(int charCode) {
        return Arrays.binarySearch(codes, charCode) >= 0;
    }

    public final Dialog createPrivacyDialog(Context context, boolean fromUser) {
        Dialog result = null;
        if (context != null) {
            this.fromUser = fromUser;
            // Kept in dialog so the listener can dismiss this instance.
            dialog = createDialog(context, false);
            result = dialog;
        }
        return result;
    }

    public final Dialog createDialog(Context context, boolean isFirstUse) {
        Dialog result = null;
        if (context != null) {
            // Agreeing authorizes the privacy policy and sets the don't-show flag, so
            // shouldShowPrompt returns false afterwards.
            result = new PrivacyDialog(context, new PrivacyPromptListener() {
                @Override
                public final void onAgree() {
                    RuntimeConfig.setPrivacyPolicyAuthorized(true);
                    RuntimeConfig.putBoolean("oem_is_not_show_prompt", true);
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }

                @Override
                public final void onOptionSelected(Context context, int option) {
                    // When the dialog was opened by the user it stays open; option 0 opens the
                    // privacy statement, option 1 the user agreement, and other values only
                    // dismiss.
                    if (!fromUser) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                    if (option == 0) {
                        openPrivacyStatement(context);
                    } else if (option == 1) {
                        openUserAgreement(context);
                    }
                }
            }, isFirstUse);
        }
        return result;
    }

    public static void openPrivacyStatement(Context context) {
        RuntimeConfig.setOemDialogShown(true);
        Intent intent = new Intent();
        intent.setClassName(context, "com.iflytek.inputmethod.mmp.MmpActivity");
        intent.putExtra("url", "file:///android_asset/about/Privacy_Statement.html");
        // NEW_TASK lets a non-Activity context start it. With SINGLE_TOP and CLEAR_TOP, an
        // existing instance in the task receives the intent through onNewIntent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void openUserAgreement(Context context) {
        RuntimeConfig.setOemDialogShown(true);
        Intent intent = new Intent();
        intent.setClassName(context, "com.iflytek.inputmethod.mmp.MmpActivity");
        intent.putExtra("url", "file:///android_asset/about/User_Agreement.html");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
