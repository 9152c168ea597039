package com.iflytek.inputmethod.wear.oppo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The input method's start: FlyIME created as Android would, input started on a text field, the
 * keyboard shown and saved as target/keyboard.png. Run with -Dtest=ImeStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImeStart {
    @Test
    public void start() throws Exception {
        ImeDriver driver = new ImeDriver(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_SEND, "Hello");
        View keyboard = driver.ime.getWindow().getWindow().getDecorView();
        int size = 400;
        keyboard.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
        keyboard.layout(0, 0, size, size);
        Bitmap picture = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        keyboard.draw(new Canvas(picture));
        File file = new File("target/keyboard.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + driver.ime.getClass().getName() + " on a text field; keyboard shown: "
                + driver.ime.isInputViewShown() + "; picture: " + file.getAbsolutePath());
    }
}
