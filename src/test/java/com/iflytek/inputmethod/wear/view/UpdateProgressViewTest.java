/*
 * Draws UpdateProgressView into a 400 by 96 bitmap and checks the pixels: at 99 % the right corner
 * stays transparent, and at 100 % text-colored pixels show over the bar.
 */
package com.iflytek.inputmethod.wear.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.iflytek.inputmethod.wear.oppo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UpdateProgressViewTest {
    @Test
    public void downloadBarStaysInsideTheRoundedEndsAndTheTextShowsOverIt() {
        UpdateProgressView view = new UpdateProgressView(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(96, View.MeasureSpec.EXACTLY));
        // Measured and laid out exactly, so the drawing fills the whole bitmap.
        view.layout(0, 0, 400, 96);
        // At 99% the bar stops short of the right cap: the rounded corner stays clear.
        view.setProgress(2, 99);
        Bitmap bitmap = Bitmap.createBitmap(400, 96, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Pixel (394, 2) lies in the right cap's rounded corner; 0 means fully transparent there.
        assertEquals(0, bitmap.getPixel(394, 2));
        view.setProgress(2, 100);
        view.draw(new Canvas(bitmap));
        int textColor = view.getResources().getColor(R.color.update_text_cor);
        int textPixels = 0;
        // Only exact text-color pixels in the middle band, x 100 to 299 and y 30 to 65, are
        // counted.
        for (int x = 100; x < 300; x++) {
            for (int y = 30; y < 66; y++) {
                if (bitmap.getPixel(x, y) == textColor) {
                    textPixels++;
                }
            }
        }
        assertTrue(textPixels > 20);
    }
}
