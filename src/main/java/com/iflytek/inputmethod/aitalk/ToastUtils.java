/*
 * Makes and shows a toast in one call and returns it to the caller, with a short or long duration.
 */
package com.iflytek.inputmethod.aitalk;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a toast and returns it; longDuration picks LENGTH_LONG.
 */
public final class ToastUtils {
    private ToastUtils() {
    }

    public static Toast show(Context context, String text, boolean longDuration) {
        Toast toast = Toast.makeText(context, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
        return toast;
    }

    /**
     * Looks up the string resource through the context, then shows it as the text overload does.
     */
    public static Toast show(Context context, int resId, boolean longDuration) {
        return show(context, context.getString(resId), longDuration);
    }
}
