/*
 * Exercises FlyIME end to end through ImeDriver, which starts input on a real EditText and shows
 * the keyboard window. Tests tap views in that window and read the field's text back. They cover
 * the mode list behind the switch key and the panel chosen from the field's input type, private
 * IME options and the last mode. They also cover the ABC and digit keys, delete with repeat,
 * editor actions, and hiding on the home key and F1. The rest check the privacy prompt timing,
 * configuration changes and selection restore. Several read private controller state through
 * ImeDriver.controllerField, and each driver constructor resets the saved mode and language first.
 */
package com.iflytek.inputmethod.wear.oppo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.inputmethod.aitalk.AbcKeyboardView;
import com.iflytek.inputmethod.aitalk.BasePanel;
import com.iflytek.inputmethod.aitalk.ComposingTextController;
import com.iflytek.inputmethod.aitalk.HandWritePanel;
import com.iflytek.inputmethod.aitalk.InputStateManager;
import com.iflytek.inputmethod.aitalk.PanelManager;
import com.iflytek.inputmethod.aitalk.PrivacyDialog;
import com.iflytek.inputmethod.aitalk.RuntimeConfig;
import com.iflytek.inputmethod.aitalk.SpeechPanel;
import com.iflytek.inputmethod.aitalk.SymbolPanel;
import com.iflytek.inputmethod.aitalk.ZhPanel;
import com.iflytek.inputmethod.wear.LauncherSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class FlyIMETest {
    private static final int TEXT = InputType.TYPE_CLASS_TEXT;
    /**
     * The email variation makes the field open on the ABC panel, as the panel test below checks.
     */
    private static final int EMAIL = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;

    @Test
    public void showsTheSpeechPanelForTextAndMirrorsTheEditor() throws Exception {
        ImeDriver ime = new ImeDriver(TEXT, EditorInfo.IME_ACTION_NONE, "hello");
        // The label follows the language 0 the driver stores before it starts.
        assertEquals("Mandarin", ((TextView) ime.view(R.id.tv_speech_lan)).getText().toString());
        assertEquals(View.VISIBLE, ime.view(R.id.btn_speech_start).getVisibility());
        assertEquals("hello", ((TextView) ime.view(R.id.extract_edit_text)).getText().toString());
    }

    @Test
    public void switchKeyListsTheModesAndARowSwapsThePanel() throws Exception {
        ImeDriver ime = new ImeDriver(TEXT, EditorInfo.IME_ACTION_NONE, "");
        ime.tap(R.id.btn_switch);
        assertEquals(View.VISIBLE, ime.view(R.id.settings).getVisibility());
        // The row of the mode now shown is marked selected when the list opens.
        assertTrue(ime.view(R.id.rl_speech).isSelected());
        ime.tap(R.id.rl_zh);
        assertTrue(ime.panel() instanceof ZhPanel);
        ime.tap(R.id.btn_switch);
        ime.tap(R.id.rl_sym);
        assertTrue(ime.panel() instanceof SymbolPanel);
        // Choosing symbols saves 8 as the first element of the saved input method; the driver had
        // set 7.
        assertEquals(8, RuntimeConfig.getInputMethod()[0]);
        BasePanel symbols = ime.panel();
        ime.tap(R.id.btn_switch);
        assertTrue(ime.view(R.id.rl_sym).isSelected());
        ime.tap(R.id.rl_sym);
        // Picking the mode already shown keeps the same panel instance and only closes the list.
        assertSame(symbols, ime.panel());
        assertEquals(View.GONE, ime.view(R.id.settings).getVisibility());
        ime.tap(R.id.btn_switch);
        ime.tap(R.id.rl_more_settings);
        assertEquals(LauncherSettingsActivity.class.getName(),
                shadowOf(ime.ime.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void swipeRightLeavesTheListAndSwipeUpOpensTheSettings() throws Exception {
        ImeDriver ime = new ImeDriver(TEXT, EditorInfo.IME_ACTION_NONE, "");
        ime.tap(R.id.btn_switch);
        // A rightward swipe, x from 50 to 250, closes the list; the upward swipe that follows, y
        // from 300 to 50, opens the settings and hides the keyboard.
        ime.swipe(50, 100, 250, 110);
        assertEquals(View.GONE, ime.view(R.id.settings).getVisibility());
        ime.swipe(150, 300, 160, 50);
        assertEquals(LauncherSettingsActivity.class.getName(),
                shadowOf(ime.ime.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertFalse(ime.ime.isInputViewShown());
    }

    @Test
    public void symbolTapCommitsTheSymbol() throws Exception {
        ImeDriver ime = new ImeDriver(TEXT, EditorInfo.IME_ACTION_NONE, "a");
        ime.tap(R.id.btn_switch);
        ime.tap(R.id.rl_sym);
        RecyclerView grid = (RecyclerView) ime.view(R.id.rv_sym);
        grid.getChildAt(0).performClick();
        // The first symbol cell commits a fullwidth comma after the existing "a".
        assertEquals("a\uff0c", ime.text());
    }

    @Test
    public void abcLetterGroupOffersItsLettersInTheShiftedCaseAndDigitsAndSymbolsCommit() throws Exception {
        ImeDriver ime = new ImeDriver(EMAIL, EditorInfo.IME_ACTION_NONE, "");
        ime.tap(R.id.btn_ghi);
        RecyclerView candidates = (RecyclerView) ime.view(R.id.rv_abc_cand);
        ime.layout();
        // The ghi key offers three letters; index 1 commits "h".
        assertEquals(3, candidates.getChildCount());
        candidates.getChildAt(1).performClick();
        ime.tap(R.id.btn_shift);
        // Shift relabels the keys in capitals, so the next pick at index 2 commits "I".
        assertEquals("GHI", ((Button) ime.view(R.id.btn_ghi)).getText().toString());
        ime.tap(R.id.btn_ghi);
        ime.layout();
        candidates.getChildAt(2).performClick();
        ime.tap(R.id.btn_sym);
        assertEquals(View.VISIBLE, ime.view(R.id.ll_digit).getVisibility());
        ime.tap(R.id.btn_5);
        // After the digit 5, this key opens the symbol grid, whose first cell commits "^"; the
        // return key then shows the ABC keys again.
        ime.tap(R.id.btn_sym_digit);
        ime.layout();
        ((RecyclerView) ime.view(R.id.rv_sym)).getChildAt(0).performClick();
        ime.tap(R.id.btn_symdigit_return);
        assertEquals(View.VISIBLE, ime.view(R.id.ll_abc).getVisibility());
        assertEquals("hI5^", ime.text());
    }

    @Test
    public void digitKeysCommitTheirDigits() throws Exception {
        ImeDriver ime = new ImeDriver(TEXT, EditorInfo.IME_ACTION_NONE, "");
        ime.tap(R.id.btn_switch);
        ime.tap(R.id.rl_digit);
        ime.tap(R.id.btn_7);
        ime.tap(R.id.btn_0);
        assertEquals("70", ime.text());
    }

    @Test
    public void spaceDeleteWithRepeatAndSend() throws Exception {
        // The count is kept in an array because the lambda can only capture effectively final
        // locals; the listener returns true to mark the action handled.
        final int[] actions = {0};
        ImeDriver ime = new ImeDriver(TEXT, EditorInfo.IME_ACTION_SEND, "abcdefgh");
        ime.field.setOnEditorActionListener((v, id, event) -> ++actions[0] > 0);
        ime.tap(R.id.btn_blank);
        assertEquals("abcdefgh ", ime.text());
        ime.tap(R.id.btn_delete);
        assertEquals("abcdefgh", ime.text());
        View delete = ime.view(R.id.btn_delete);
        delete.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ImeDriver.idleFor(460);
        // Holding delete for 460 ms of looper time and releasing it removes two characters, "gh".
        delete.dispatchTouchEvent(MotionEvent.obtain(0, 460, MotionEvent.ACTION_UP, 5, 5, 0));
        ImeDriver.idle();
        assertEquals("abcdef", ime.text());
        ime.tap(R.id.btn_send);
        // The send key fires the field's editor action once.
        assertEquals(1, actions[0]);
    }

    @Test
    public void homeKeyAndF1HideTheKeyboard() throws Exception {
        ImeDriver ime = new ImeDriver(TEXT, EditorInfo.IME_ACTION_NONE, "a");
        // A close-system-dialogs broadcast with reason "homekey" hides the window through the hide
        // request the driver answers on the system's behalf.
        ime.ime.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        ImeDriver.idle();
        assertFalse(ime.ime.isInputViewShown());
        ime.ime.showWindow(true);
        ImeDriver.idle();
        ime.ime.onKeyDown(KeyEvent.KEYCODE_F1, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F1));
        ImeDriver.idle();
        assertFalse(ime.ime.isInputViewShown());
    }

    @Test
    public void privacyPromptShowsOverTheFirstKeyboardAndGoesTenSecondsAfterItHides() throws Exception {
        RuntimeConfig.remove("oem_is_not_show_prompt");
        // The extra true clears the last-used time, so this counts as the first use, and the
        // removed key lets the prompt show.
        ImeDriver ime = new ImeDriver(TEXT, EditorInfo.IME_ACTION_NONE, "a", true);
        ImeDriver.idleFor(50);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof PrivacyDialog);
        assertTrue(prompt.isShowing());
        ime.ime.hideWindow();
        // The prompt is still up 9 seconds after the window hides and gone 1 second later.
        ImeDriver.idleFor(9000);
        assertTrue(prompt.isShowing());
        ImeDriver.idleFor(1000);
        assertFalse(prompt.isShowing());
    }

    @Test
    public void localeChangeDropsThePanelsAndOrientationRecomputesTheFlags() throws Exception {
        ImeDriver ime = new ImeDriver(TEXT, EditorInfo.IME_ACTION_NONE, "");
        PanelManager panels = (PanelManager) ime.controllerField("panelRegistry");
        Configuration config = new Configuration(ime.ime.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        ime.ime.onConfigurationChanged(config);
        // A landscape configuration sets the flag and keeps the one cached panel.
        assertTrue(((InputStateManager) ime.controllerField("keyboardState")).landscape);
        assertEquals(1, panels.panelCache.size());
        config.setLocale(Locale.CHINA);
        ime.ime.onConfigurationChanged(config);
        // A locale change empties the panel cache.
        assertEquals(0, panels.panelCache.size());
    }

    @Test
    public void panelFollowsTheFieldTypeAndTheSavedMode() throws Exception {
        ImeDriver ime = new ImeDriver(EMAIL, EditorInfo.IME_ACTION_NONE, "");
        assertTrue(ime.panel() instanceof AbcKeyboardView);
        assertEquals(View.VISIBLE, ime.view(R.id.ll_abc).getVisibility());
        // A password field also gets ABC, and a phone field shows the digit keys.
        ime.startInput(field(ime, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, null));
        assertTrue(ime.panel() instanceof AbcKeyboardView);
        ime.startInput(field(ime, InputType.TYPE_CLASS_PHONE, null));
        assertEquals(View.VISIBLE, ime.view(R.id.ll_digit).getVisibility());
        ime.startInput(field(ime, TEXT, null));
        // A plain text field falls back to the speech panel, the mode the driver saved.
        assertTrue(ime.panel() instanceof SpeechPanel);
        ime.startInput(field(ime, TEXT, "hand"));
        // The private option "hand" opens handwriting, and the next plain text field stays on it.
        assertTrue(ime.panel() instanceof HandWritePanel);
        ime.startInput(field(ime, TEXT, null));
        assertTrue(ime.panel() instanceof HandWritePanel);
    }

    @Test
    public void abcShowsWithShiftOffAfterShiftWasOn() throws Exception {
        ImeDriver ime = new ImeDriver(EMAIL, EditorInfo.IME_ACTION_NONE, "");
        InputStateManager state = (InputStateManager) ime.controllerField("keyboardState");
        // Meta state 128 goes from 0 to 2 with shift, and hiding and showing the window puts it
        // back to 0 with lowercase labels.
        assertEquals(0, state.getMetaState(128));
        ime.tap(R.id.btn_shift);
        assertEquals(2, state.getMetaState(128));
        ime.ime.hideWindow();
        ime.ime.showWindow(true);
        ImeDriver.idle();
        assertEquals("abc", ((Button) ime.view(R.id.btn_abc)).getText().toString());
        assertEquals(0, state.getMetaState(128));
    }

    @Test
    public void deleteDropsTheLettersOnOfferBeforeItDeletesText() throws Exception {
        ImeDriver ime = new ImeDriver(EMAIL, EditorInfo.IME_ACTION_NONE, "ab");
        ime.tap(R.id.btn_abc);
        ime.tap(R.id.btn_delete);
        ime.layout();
        // The first delete drops the offered letters and leaves the text; the second one removes
        // "b".
        assertEquals(0, ((RecyclerView) ime.view(R.id.rv_abc_cand)).getChildCount());
        assertEquals("ab", ime.text());
        ime.tap(R.id.btn_delete);
        assertEquals("a", ime.text());
    }

    @Test
    public void restoringTheSelectionKeepsTheTextAroundItAndSelectsItWhereItIs() throws Exception {
        ImeDriver ime = new ImeDriver(TEXT, EditorInfo.IME_ACTION_NONE, "xyabz");
        ((ComposingTextController) ime.controllerField("composingController")).restoreSelection = true;
        // Selection 2 to 4 covers "ab"; with restoreSelection set, restarting input keeps the text
        // and that range.
        ime.field.setSelection(2, 4);
        ime.startInput(ime.field);
        assertEquals("xyabz", ime.text());
        assertEquals(2, ime.field.getSelectionStart());
        assertEquals(4, ime.field.getSelectionEnd());
    }

    /**
     * The field is never added to the activity; startInput only needs its input connection and
     * editor info.
     */
    private static EditText field(ImeDriver ime, int inputType, String privateImeOptions) {
        EditText field = new EditText(ime.activity);
        field.setInputType(inputType);
        field.setPrivateImeOptions(privateImeOptions);
        return field;
    }
}
