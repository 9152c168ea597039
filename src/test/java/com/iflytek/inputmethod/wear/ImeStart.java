package com.iflytek.inputmethod.wear;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import com.iflytek.inputmethod.wear.oppo.ImeDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The input method's start, with Robolectric as the Android host: FlyIME is created as Android
 * would, input starts on a text field of an activity, the keyboard window is shown and saved as
 * target/keyboard.png. Run: mvn -B test -Dtest=ImeStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImeStart {
    @Test
    public void start() throws Exception {
        ImeDriver driver = new ImeDriver(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_SEND, "Hello");
        System.out.println("Started " + driver.ime.getClass().getName() + " on a text field; keyboard shown: "
                + driver.ime.isInputViewShown());
        File picture = new File("target/keyboard.png");
        AppStart.save(driver.ime.getWindow().getWindow().getDecorView(), picture);
        System.out.println("Keyboard saved to " + picture.getAbsolutePath());
    }
}
