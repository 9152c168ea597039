package com.iflytek.inputmethod.aitalk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hosts the offline recognizer in its own process (com.iflytek.inputmethod.wear.oppo.aitalk); a
 * client binds to it and drives it through IAitalkRecognizer.
 */
public final class AitalkService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return new AitalkRecognizerStub(new AitalkRecognizer(this));
    }
}
