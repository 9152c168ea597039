/*
 * Tests the speech-language screen, which shows a language list and a translation list. Each row
 * is tagged with its Integer value and holds a radio button. Each test stores a language, builds
 * the activity and checks which row is checked. Tapping a row writes its tag under the language
 * key and finishes the screen. An unknown stored value checks no row, and the back area closes the
 * screen without touching the value.
 */
package com.iflytek.inputmethod.wear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.iflytek.inputmethod.aitalk.SpeechSettings;
import com.iflytek.inputmethod.wear.oppo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecogSettingsActivityTest {
    /**
     * Integer.equals is false for a null or non-Integer tag, so untagged rows are skipped. A value
     * that no row carries throws an AssertionError here, rather than returning null and failing
     * later.
     */
    private static View rowWithTag(ViewGroup list, int value) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Integer.valueOf(value).equals(list.getChildAt(i).getTag())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + value);
    }

    /**
     * Every row uses the same ch_checkbox id, so the lookup is made inside the given row.
     */
    private static boolean checked(View row) {
        return ((RadioButton) row.findViewById(R.id.ch_checkbox)).isChecked();
    }

    @Test
    public void pickingALanguageStoresItAndCloses() {
        // 20 is a value from the translation list, as the check on the translations list below
        // shows.
        SpeechSettings.setLanguage(20);
        RecogSettingsActivity activity = Robolectric.buildActivity(RecogSettingsActivity.class).setup().get();
        ViewGroup languages = (ViewGroup) activity.findViewById(R.id.language_item_layout);
        ViewGroup translations = (ViewGroup) activity.findViewById(R.id.translate_item_layout);
        // One language row per entry of the string array.
        assertEquals(activity.getResources().getStringArray(R.array.setting_speech_language_entries).length, languages.getChildCount());
        assertTrue(checked(rowWithTag(translations, 20)));
        // A stored translation value leaves the language row tagged 0 unchecked.
        assertFalse(checked(rowWithTag(languages, 0)));

        // The tapped row's tag, 2, replaces 20 under the same key that setLanguage wrote.
        rowWithTag(languages, 2).performClick();
        assertEquals(2, SpeechSettings.getInt("speech_language_key", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unknownStoredValueChecksNoRow() {
        // 99 matches no tag in either list.
        SpeechSettings.setLanguage(99);
        RecogSettingsActivity activity = Robolectric.buildActivity(RecogSettingsActivity.class).setup().get();
        ViewGroup languages = (ViewGroup) activity.findViewById(R.id.language_item_layout);
        for (int i = 0; i < languages.getChildCount(); i++) {
            assertFalse(checked(languages.getChildAt(i)));
        }
        activity.findViewById(R.id.back_area).performClick();
        assertTrue(activity.isFinishing());
        // Leaving by the back area keeps the stored value unchanged.
        assertEquals(99, SpeechSettings.getInt("speech_language_key", 0));
    }
}
