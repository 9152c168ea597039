package com.iflytek.inputmethod.wear;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The program's start, with Robolectric as the Android host: the application is built from the
 * manifest, the manifest's launcher activity is started (and, when it hands over and finishes, the
 * activity it started), and the screen is saved as target/start.png. Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private static final int SCREEN = 400;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        while (intent != null) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, intent).setup().get();
            System.out.println("Started " + type.getName());
            intent = activity.isFinishing() ? shadowOf(activity).getNextStartedActivity() : null;
        }
        File picture = new File("target/start.png");
        save(activity.getWindow().getDecorView(), picture);
        System.out.println("Screen of " + activity.getClass().getSimpleName() + " saved to " + picture.getAbsolutePath());
    }

    static void save(View view, File file) throws Exception {
        view.measure(View.MeasureSpec.makeMeasureSpec(SCREEN, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(SCREEN, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, SCREEN, SCREEN);
        Bitmap bitmap = Bitmap.createBitmap(SCREEN, SCREEN, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
