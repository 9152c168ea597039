package com.iflytek.inputmethod.wear.oppo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.inputmethodservice.InputMethodService;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import com.iflytek.inputmethod.aitalk.BasePanel;
import com.iflytek.inputmethod.aitalk.InputViewManager;
import com.iflytek.inputmethod.aitalk.RuntimeConfig;
import com.iflytek.inputmethod.aitalk.SpeechSettings;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;

/**
 * Plays the system's part for the input method: creates FlyIME, starts input on a real text field
 * of an activity, shows the keyboard window, and hides it when the input method asks to be hidden,
 * as the input method manager would.
 */
final class ImeDriver {
    final Activity activity;
    final EditText field;
    final FlyIME ime;
    final InputMethod method;

    /**
     * The user's saved mode is speech (the default) and the first use is behind them.
     */
    ImeDriver(int inputType, int imeOptions, String text) throws Exception {
        this(inputType, imeOptions, text, false);
    }

    ImeDriver(int inputType, int imeOptions, String text, boolean firstUse) throws Exception {
        RuntimeConfig.setInputMethod(7, 7);
        if (firstUse) {
            RuntimeConfig.remove("oem_last_used_time");
        } else {
            RuntimeConfig.putLong("oem_last_used_time", 1L);
        }
        SpeechSettings.setLanguage(0);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        field = new EditText(activity);
        field.setInputType(inputType);
        field.setImeOptions(imeOptions);
        field.setText(text);
        field.setSelection(text.length());
        activity.setContentView(field);
        field.requestFocus();
        ime = Robolectric.buildService(FlyIME.class).create().get();
        method = ime.onCreateInputMethodInterface();
        actAsSystem();
        startInput(field);
        // The window token the system hands the input method window.
        Method setToken = ime.getWindow().getClass().getDeclaredMethod("setToken", IBinder.class);
        setToken.setAccessible(true);
        setToken.invoke(ime.getWindow(), new Binder());
        ime.showWindow(true);
        // The input method window takes no focus: the field's window keeps it.
        ((ShadowViewRootImpl) Shadow.extract(field.getViewRootImpl())).callWindowFocusChanged(true);
        idle();
    }

    void startInput(EditText target) {
        EditorInfo info = new EditorInfo();
        info.packageName = activity.getPackageName();
        method.startInput(target.onCreateInputConnection(info), info);
        idle();
    }

    /**
     * A request of the input method to hide itself makes the system hide its window.
     */
    private void actAsSystem() throws Exception {
        Field field = InputMethodService.class.getDeclaredField("mPrivOps");
        field.setAccessible(true);
        Object privOps = field.get(ime);
        Class<?> ops = Class.forName("com.android.internal.inputmethod.IInputMethodPrivilegedOperations");
        Object system = Proxy.newProxyInstance(ops.getClassLoader(), new Class<?>[]{ops}, (proxy, call, args) -> {
            if (call.getName().equals("hideMySoftInput")) {
                ((CompletableFuture<?>) args[args.length - 1]).complete(null);
                new Handler(Looper.getMainLooper()).post(() -> method.hideSoftInput(0, null));
            }
            return call.getName().equals("asBinder") ? new Binder() : null;
        });
        privOps.getClass().getMethod("set", ops).invoke(privOps, system);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The view with this id in the keyboard as it is shown now.
     */
    View view(int id) {
        return ime.getWindow().getWindow().getDecorView().findViewById(id);
    }

    /**
     * Lays the keyboard out again, as the next frame would.
     */
    void layout() {
        View keyboard = ime.getWindow().getWindow().getDecorView();
        keyboard.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        keyboard.layout(0, 0, 400, 400);
    }

    void tap(int id) {
        view(id).performClick();
        idle();
    }

    /**
     * The panel the keyboard shows now.
     */
    BasePanel panel() throws Exception {
        return ((InputViewManager) controllerField("viewManager")).viewState.currentPanel;
    }

    /**
     * A press with a move from (x1, y1) to (x2, y2) on the keyboard.
     */
    void swipe(float x1, float y1, float x2, float y2) {
        View keyboard = ime.getWindow().getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        keyboard.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x1, y1, 0));
        keyboard.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x2, y2, 0));
        keyboard.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, x2, y2, 0));
        idle();
    }

    String text() {
        return field.getText().toString();
    }

    /**
     * A private field of the keyboard's controller, read as the tests need it.
     */
    Object controllerField(String name) throws Exception {
        Field lifecycle = FlyIME.class.getDeclaredField("inputController");
        lifecycle.setAccessible(true);
        Object controller = lifecycle.get(ime);
        Field field = controller.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(controller);
    }
}
