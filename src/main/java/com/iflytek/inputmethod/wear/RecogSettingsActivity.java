/*
 * Builds a screen of single-choice rows for the speech recognition language and the translation
 * direction, and saves the chosen value through SpeechSettings. onCreate inflates one row per
 * entry, tags each row with its integer value and sends row clicks to onClick. onClick passes the
 * tag to updateSelection, which stores it and rechecks the radio buttons, and then the activity
 * finishes. Both lists share one stored value, so at most one row across the two lists matches it.
 * The two layout fields are set in onCreate and read by updateSelection, which returns early while
 * either is unset.
 */
package com.iflytek.inputmethod.wear;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.iflytek.inputmethod.aitalk.BackTouchListener;
import com.iflytek.inputmethod.aitalk.SpeechSettings;
import com.iflytek.inputmethod.wear.oppo.R;
import com.iflytek.statssdk.Logger;

public class RecogSettingsActivity extends Activity implements View.OnClickListener {
    private LinearLayout languageLayout;
    private LinearLayout translateLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Rows are inflated with no parent, so the item layout's own root size is not applied;
        // itemLayoutParams supplies full width and the height from the dimension resource instead.
        LayoutInflater inflater = LayoutInflater.from(this);
        View contentView = inflater.inflate(R.layout.layout_settings_recog, null);
        languageLayout = (LinearLayout) contentView.findViewById(R.id.language_item_layout);
        // Values and titles are read by the same index, so the values array must hold at least as
        // many entries as the titles array.
        int[] checkboxValues = getResources().getIntArray(R.array.setting_speech_language_entry_values);
        String[] checkboxTitles = getResources().getStringArray(R.array.setting_speech_language_entries);

        int itemHeight = getResources().getDimensionPixelSize(R.dimen.settings_checkbox_item_height);
        LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                itemHeight);
        for (int i = 0; i < checkboxTitles.length; i++) {
            View checkboxItem = inflater.inflate(R.layout.layout_settings_checkbox_item, null);
            checkboxItem.setLayoutParams(itemLayoutParams);
            TextView checkboxItemText = (TextView) checkboxItem.findViewById(R.id.ch_title);
            checkboxItemText.setText(checkboxTitles[i]);
            // Every language row gets the same id, 4097, which onClick uses to tell rows from the
            // back area; the row's own value travels in its tag.
            checkboxItem.setId(4097);
            checkboxItem.setTag(checkboxValues[i]);
            checkboxItem.setOnClickListener(this);
            languageLayout.addView(checkboxItem);
        }

        translateLayout = (LinearLayout) contentView.findViewById(R.id.translate_item_layout);
        // These values go through the same setLanguage call as the language rows, so picking a
        // translation row replaces the selected language and unchecks every language row.
        int[] translateValues = { 19, 20 };
        int[] translateTitles = { R.string.settings_translate_ch2eng, R.string.settings_translate_eng2ch };
        for (int i = 0; i < translateTitles.length; i++) {
            View checkboxItem = inflater.inflate(R.layout.layout_settings_checkbox_item, null);
            checkboxItem.setLayoutParams(itemLayoutParams);
            TextView checkboxItemText = (TextView) checkboxItem.findViewById(R.id.ch_title);
            checkboxItemText.setText(translateTitles[i]);
            // Translation rows share id 4098, which onClick handles exactly like 4097.
            checkboxItem.setId(4098);
            checkboxItem.setTag(translateValues[i]);
            checkboxItem.setOnClickListener(this);
            translateLayout.addView(checkboxItem);
        }

        View titleLayout = contentView.findViewById(R.id.setting_recog_title_layout);
        titleLayout.findViewById(R.id.back_area).setOnClickListener(this);
        titleLayout.findViewById(R.id.back_area).setOnTouchListener(new BackTouchListener());
        ((TextView) titleLayout.findViewById(R.id.setting_title_text)).setText(R.string.settings_recog_mod_title);

        ViewGroup.LayoutParams layoutParams;
        // The root's layout params are chosen by the type of the inflated root; a FrameLayout root
        // also gets centered gravity.
        if (contentView instanceof FrameLayout) {
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER;
        } else {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        setContentView(contentView, layoutParams);

        // Restores the saved value, defaulting to 0; updateSelection also writes it back through
        // setLanguage before checking the matching row.
        int selection = SpeechSettings.getInt("speech_language_key", 0);
        updateSelection(selection);
    }

    /**
     * Only an Integer argument is saved, but any argument still decides the checks: in both lists,
     * a row whose tag is the same object as the argument is checked and every other row is
     * cleared.
     */
    private void updateSelection(Object tag) {
        if (languageLayout == null || translateLayout == null) {
            return;
        }
        if (tag instanceof Integer) {
            SpeechSettings.setLanguage(((Integer) tag).intValue());
        }
        int itemCount = languageLayout.getChildCount();
        View item;
        for (int i = 0; i < itemCount; i++) {
            item = languageLayout.getChildAt(i);
            RadioButton checkbox = (RadioButton) item.findViewById(R.id.ch_checkbox);
            if (item.getTag() == tag) {
                checkbox.setChecked(true);
            } else {
                checkbox.setChecked(false);
            }
        }

        itemCount = translateLayout.getChildCount();
        for (int i = 0; i < itemCount; i++) {
            item = translateLayout.getChildAt(i);
            RadioButton checkbox = (RadioButton) item.findViewById(R.id.ch_checkbox);
            if (item.getTag() == tag) {
                checkbox.setChecked(true);
            } else {
                checkbox.setChecked(false);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // The back area closes without saving; a row click saves its value, updates the checks and
        // then closes.
        if (v.getId() == R.id.back_area) {
            finish();
        } else if (v.getId() == 4097 || v.getId() == 4098) {
            updateSelection(v.getTag());
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.onActiveEvent("opset");
    }
}
