/*
 * Drives FlyIME through ImeDriver on a plain text field. Each test opens the mode list with the
 * switch key and picks a keyboard row. It then taps T9 keys or swipes on the handwriting pad, and
 * lays the window out so the RecyclerViews bind items before they are read. Candidates come from
 * the pinyin row, the bar and the grid opened by the more key. A tap on an item commits it into
 * the driver's EditText, which the tests read back. Some state lives outside a single panel: the
 * traditional-Chinese setting toggled from the settings activity, and the one-time back guide flag
 * in RuntimeConfig.
 */
package com.iflytek.inputmethod.wear.oppo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.iflytek.inputmethod.aitalk.BasePanel;
import com.iflytek.inputmethod.aitalk.CandidateKeyboardView;
import com.iflytek.inputmethod.aitalk.HandWritePanel;
import com.iflytek.inputmethod.aitalk.InputStateManager;
import com.iflytek.inputmethod.aitalk.RuntimeConfig;
import com.iflytek.inputmethod.aitalk.SpeechSettings;
import com.iflytek.inputmethod.aitalk.ZhPanel;
import com.iflytek.inputmethod.wear.LauncherSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The T9 keyboards, the candidate grid and handwriting, driven through FlyIME on a text field.
 */
@RunWith(RobolectricTestRunner.class)
public class CandidateKeyboardsTest {
    /**
     * Key sequence whose letter groups spell both "xiong" and "zhong", the first two pinyin
     * offered for it.
     */
    private static final int[] ZHONG = {R.id.btn_wxyz, R.id.btn_ghi, R.id.btn_mno, R.id.btn_mno, R.id.btn_ghi};

    /**
     * The driver starts on the speech panel, so the switch key and a row are needed to reach a
     * keyboard. The text is the field's starting content, with the cursor at its end.
     */
    private static ImeDriver keyboard(int row, String text) throws Exception {
        ImeDriver ime = new ImeDriver(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE, text);
        ime.tap(R.id.btn_switch);
        ime.tap(row);
        return ime;
    }

    private static void type(ImeDriver ime, int... keys) {
        for (int key : keys) {
            ime.tap(key);
        }
        // RecyclerView children exist only after a measure and layout pass; without it
        // getChildCount stays zero.
        ime.layout();
    }

    private static RecyclerView list(ImeDriver ime, int id) {
        return (RecyclerView) ime.view(id);
    }

    /**
     * The text of an item of a bar, pinyin row or grid.
     */
    private static TextView item(RecyclerView list, int index) {
        View item = list.getChildAt(index);
        // Bar and pinyin items are TextViews themselves, while grid items wrap one under
        // tv_cand_item.
        return item instanceof TextView ? (TextView) item : (TextView) item.findViewById(R.id.tv_cand_item);
    }

    private static void pick(ImeDriver ime, RecyclerView list, int index) {
        item(list, index).performClick();
        // A click may post work, so the looper runs and the window is laid out again before the
        // lists are read.
        ImeDriver.idle();
        ime.layout();
    }

    @Test
    public void chineseKeysOfferPinyinAndHanziATapCommitsAndDeleteTakesKeysFirst() throws Exception {
        ImeDriver ime = keyboard(R.id.rl_zh, "a");
        assertTrue(ime.panel() instanceof ZhPanel);
        type(ime, ZHONG);
        RecyclerView pinyin = list(ime, R.id.rv_pinyin);
        assertEquals("xiong", item(pinyin, 0).getText().toString());
        assertEquals("zhong", item(pinyin, 1).getText().toString());
        RecyclerView bar = list(ime, R.id.rv_cand_bar);
        assertEquals("兄", item(bar, 0).getText().toString());
        pick(ime, bar, 0);
        assertEquals("a兄", ime.text());
        // Committing a hanzi empties the bar.
        assertEquals(0, bar.getChildCount());
        // The first delete drops the pending abc key and leaves the text alone; only the second
        // delete removes the committed character.
        type(ime, R.id.btn_abc, R.id.btn_delete);
        assertEquals(0, bar.getChildCount());
        assertEquals("a兄", ime.text());
        ime.tap(R.id.btn_delete);
        assertEquals("a", ime.text());
    }

    @Test
    public void theTraditionalBoxTurnsTheHanziTraditionalAndATapCommitsThatForm() throws Exception {
        // Starts from simplified so the box click turns traditional on; the setting reaches the
        // keyboard from the settings screen.
        SpeechSettings.setTraditionalChinese(false);
        ImeDriver ime = keyboard(R.id.rl_zh, "a");
        View box = Robolectric.buildActivity(LauncherSettingsActivity.class).setup().get().findViewById(R.id.traditional_ch_mode);
        box.performClick();
        type(ime, ZHONG);
        pick(ime, list(ime, R.id.rv_pinyin), 1);
        RecyclerView bar = list(ime, R.id.rv_cand_bar);
        // After "zhong" is chosen, bar position 4 holds the traditional form; after the second box
        // click it holds the simplified one.
        assertEquals("眾", item(bar, 4).getText().toString());
        pick(ime, bar, 4);
        assertEquals("a眾", ime.text());
        box.performClick();
        type(ime, ZHONG);
        pick(ime, list(ime, R.id.rv_pinyin), 1);
        assertEquals("众", item(bar, 4).getText().toString());
    }

    @Test
    public void englishKeysOfferTheLetterStringsTheySpellAndTheTappedOneIsCommitted() throws Exception {
        ImeDriver ime = keyboard(R.id.rl_en, "");
        // The English row also uses ZhPanel, but with the pinyin row hidden.
        assertTrue(ime.panel() instanceof ZhPanel);
        type(ime, R.id.btn_ghi, R.id.btn_def);
        assertEquals(View.GONE, ime.view(R.id.rv_pinyin).getVisibility());
        RecyclerView bar = list(ime, R.id.rv_cand_bar);
        assertEquals("gd", item(bar, 0).getText().toString());
        // Pairs run with the first key's letter varying slowest: gd, ge, gf, hd, he, so index 4 is
        // "he".
        pick(ime, bar, 4);
        assertEquals("he", ime.text());
    }

    @Test
    public void gridShowsAllCandidatesAPinyinNarrowsThemAPickCommitsAndReturns() throws Exception {
        ImeDriver ime = keyboard(R.id.rl_zh, "");
        type(ime, R.id.btn_wxyz, R.id.btn_ghi, R.id.btn_more);
        // The more key swaps the keys for the candidate grid panel.
        assertTrue(ime.panel() instanceof CandidateKeyboardView);
        RecyclerView pinyin = list(ime, R.id.rv_pinyin);
        RecyclerView grid = list(ime, R.id.rv_candidate);
        assertEquals("zh", item(pinyin, 3).getText().toString());
        assertEquals("习", item(grid, 0).getText().toString());
        pick(ime, pinyin, 3);
        // Picking "zh" from the pinyin row narrows the grid, so its first item changes from 习 to
        // 乍.
        assertEquals("乍", item(grid, 0).getText().toString());
        pick(ime, grid, 1);
        assertEquals("偧", ime.text());
        // A pick in the grid commits and goes back to the keys.
        assertTrue(ime.panel() instanceof ZhPanel);
        type(ime, R.id.btn_abc, R.id.btn_more);
        // A rightward swipe leaves the grid without a pick, and the bar still holds candidates.
        ime.swipe(50, 200, 250, 210);
        assertTrue(ime.panel() instanceof ZhPanel);
        assertTrue(list(ime, R.id.rv_cand_bar).getAdapter().getItemCount() > 0);
    }

    @Test
    public void moreWithNothingOnOfferPopsTheGridAtOnce() throws Exception {
        ImeDriver ime = keyboard(R.id.rl_zh, "");
        BasePanel keys = ime.panel();
        ime.tap(R.id.btn_more);
        // With nothing typed, tapping more leaves the same panel in place and meta state 8 reads 0
        // afterwards.
        assertEquals(keys, ime.panel());
        assertEquals(0, ((InputStateManager) ime.controllerField("keyboardState")).getMetaState(8));
    }

    @Test
    public void gridSpansFollowTheTextLengthAndItsCountGrowsAsItemsBind() throws Exception {
        ImeDriver ime = keyboard(R.id.rl_en, "");
        type(ime, R.id.btn_pqrs, R.id.btn_pqrs, R.id.btn_pqrs, R.id.btn_pqrs);
        // Four pqrs presses put 24 items in the bar.
        assertEquals(24, list(ime, R.id.rv_cand_bar).getAdapter().getItemCount());
        type(ime, R.id.btn_more);
        RecyclerView grid = list(ime, R.id.rv_candidate);
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) grid.getLayoutManager()).getSpanSizeLookup();
        assertEquals(1, spans.getSpanSize(0));
        // The grid's adapter count goes from 48 to 72 once position 47, the last item, is scrolled
        // to and bound, a step of 24.
        assertEquals(48, grid.getAdapter().getItemCount());
        grid.scrollToPosition(47);
        ime.layout();
        ImeDriver.idle();
        assertEquals(72, grid.getAdapter().getItemCount());
        ime.swipe(50, 200, 250, 210);
        type(ime, R.id.btn_abc, R.id.btn_abc, R.id.btn_more);
        // The lookup fetched earlier now gives span 2 for a two-letter string and an item 268
        // pixels wide in the 400-pixel layout the driver uses.
        assertEquals(2, spans.getSpanSize(0));
        assertEquals(268, item(grid, 0).getLayoutParams().width);
        ime.swipe(50, 200, 250, 210);
        type(ime, R.id.btn_abc, R.id.btn_abc, R.id.btn_abc, R.id.btn_abc, R.id.btn_abc, R.id.btn_more);
        assertEquals(3, spans.getSpanSize(0));
        // A five-letter string takes span 3, and its width is -1, MATCH_PARENT.
        assertEquals(-1, item(grid, 0).getLayoutParams().width);
    }

    @Test
    public void strokesWrittenOnThePadGiveCandidatesAndATapCommitsOne() throws Exception {
        ImeDriver ime = keyboard(R.id.rl_handwriting, "");
        assertTrue(ime.panel() instanceof HandWritePanel);
        ime.layout();
        // A horizontal stroke and then a vertical one; the 500 ms idle lets the candidates arrive
        // before the bar is read.
        ime.swipe(100, 200, 300, 205);
        ime.swipe(200, 100, 205, 320);
        ImeDriver.idleFor(500);
        ime.layout();
        RecyclerView bar = list(ime, R.id.rv_cand_bar);
        assertEquals("十", item(bar, 0).getText().toString());
        assertEquals("丁", item(bar, 1).getText().toString());
        pick(ime, bar, 1);
        assertEquals("丁", ime.text());
        // An upward swipe on the pad after a commit stays a stroke: the handwriting panel and the
        // window stay up.
        ime.swipe(200, 320, 205, 100);
        assertTrue(ime.panel() instanceof HandWritePanel);
        assertTrue(ime.ime.isInputViewShown());
    }

    @Test
    public void aPickInTheGridAfterHandwritingShowsTheBackGuideOnce() throws Exception {
        // Clearing the flag makes the guide count as not yet shown.
        RuntimeConfig.remove("show_writing_back_guid");
        ImeDriver ime = keyboard(R.id.rl_handwriting, "");
        BasePanel grid = null;
        for (int time = 0; time < 2; time++) {
            ime.layout();
            ime.swipe(100, 200, 300, 205);
            ImeDriver.idleFor(500);
            type(ime, R.id.btn_more);
            grid = ime.panel();
            pick(ime, list(ime, R.id.rv_candidate), 0);
            // The guide is visible after the first grid pick and gone after the second.
            assertEquals(time == 0 ? View.VISIBLE : View.GONE, grid.rootView.findViewById(R.id.writing_back_guid).getVisibility());
        }
        // Each pass writes one horizontal stroke and commits the first grid item, 一.
        assertEquals("一一", ime.text());
        assertTrue(ime.panel() instanceof HandWritePanel);
    }
}
