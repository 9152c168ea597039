package com.iflytek.inputmethod.aitalk;

import android.content.Context;
import android.util.Pair;

/**
 * The app id and the cloud key the recognizer signs in with; both are placeholders.
 */
public final class AppKeyProvider {
    public static Pair<String, String> getKeys(Context context) {
        return Pair.create("YOUR_APP_ID", "YOUR_APP_KEY");
    }
}
