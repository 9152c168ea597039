/*
 * Main settings screen. While the IME status is not 2 it sends the user to the setup wizard;
 * otherwise it shows the settings rows with summaries read from SpeechSettings. refreshSettings
 * inflates and wires the view once, then re-reads the stored language, offline mode and two
 * switches on every call, so returning from a sub-screen updates the summaries through onResume.
 * onClick opens the sub-screens and toggles the two switches in place, logging each change. For
 * help, feedback and about, it shows a privacy dialog instead whenever PrivacyPromptManager asks
 * for one.
 */
package com.iflytek.inputmethod.wear;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iflytek.inputmethod.aitalk.BackTouchListener;
import com.iflytek.inputmethod.aitalk.ImeStatus;
import com.iflytek.inputmethod.aitalk.SpeechSettings;
import com.iflytek.inputmethod.aitalk.ImeLifecycle;
import com.iflytek.inputmethod.aitalk.PrivacyPromptManager;
import com.iflytek.inputmethod.aitalk.EventBus;
import com.iflytek.inputmethod.wear.oppo.R;
import com.iflytek.statssdk.Logger;

import java.util.HashMap;
import java.util.Map;

public class LauncherSettingsActivity extends Activity implements OnClickListener
{
    private LayoutInflater inflater;
    private View settingsView;
    private ViewGroup.LayoutParams layoutParams;

    private CheckBox traditionalChineseCheckBox;
    private CheckBox aitalkTokenCheckBox;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The swipe-to-dismiss feature is requested only where the API has it, and before any
        // content is set, as requestWindowFeature requires.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)
        {
            requestWindowFeature(Window.FEATURE_SWIPE_TO_DISMISS);
        }

        inflater = LayoutInflater.from(this);

        // setup not finished: show the wizard instead
        if (ImeStatus.getStatus(this) != 2)
        {
            Intent intent = new Intent(this, WizardActivity.class);
            // Clearing the task means pressing back in the wizard does not return to this screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            this.startActivity(intent);
            this.finish();
        }
        else
        {
            // On a first start refreshSettings runs here and again in onResume; the second run
            // only re-reads values, because the view already exists.
            refreshSettings();
        }
    }

    protected void onResume()
    {
        super.onResume();
        Logger.onActiveEvent("opset");
        refreshSettings();
    }

    private void refreshSettings()
    {
        // The view and its listeners are created only once; later calls skip straight to
        // re-reading the stored values.
        if (settingsView == null)
        {
            settingsView = inflater.inflate(R.layout.layout_settings, null);

            settingsView.findViewById(R.id.back_area).setOnClickListener(this);
            settingsView.findViewById(R.id.back_area).setOnTouchListener(new BackTouchListener());
            
            View speechRecog = settingsView.findViewById(R.id.recog_mode);
            View offlineSpeech = settingsView.findViewById(R.id.offline_speech_mode);
            View traditionalChinese = settingsView.findViewById(R.id.traditional_ch_mode);
            View aitalkToken = settingsView.findViewById(R.id.aitalk_token_ch_mode);
            View help = settingsView.findViewById(R.id.help);
            View feedback = settingsView.findViewById(R.id.feedback);
            View about = settingsView.findViewById(R.id.about);

            traditionalChineseCheckBox = (CheckBox) settingsView.findViewById(R.id.traditional_ch_checkbox);
            aitalkTokenCheckBox = (CheckBox) settingsView.findViewById(R.id.aitalk_token_ch_checkbox);

            speechRecog.setOnClickListener(this);
            offlineSpeech.setOnClickListener(this);
            traditionalChinese.setOnClickListener(this);
            aitalkToken.setOnClickListener(this);
            help.setOnClickListener(this);
            feedback.setOnClickListener(this);
            about.setOnClickListener(this);

            TextView titleText = (TextView) settingsView.findViewById(R.id.setting_title_text);
            titleText.setText(R.string.flyime_setting);
        }

        TextView recogSummary = (TextView) settingsView.findViewById(R.id.recog_summary);

        // The two arrays are read as parallel lists: the value at index i belongs to the entry at
        // the same index.
        final int[] langValues = getResources().getIntArray(R.array.setting_speech_language_entry_values);
        final String[] langEntries = getResources().getStringArray(R.array.setting_speech_language_entries);
        final int langType = SpeechSettings.getInt("speech_language_key", 0);
        int selectLangIndex = -1;
        for (int i = 0; i < langValues.length; i++)
        {
            if (langValues[i] == langType)
            {
                selectLangIndex = i;
                break;
            }
        }
        String summaryText = null;
        if(selectLangIndex == -1){//not match any language setting, check traslate language
            // Values 19 and 20 are looked up separately. For example, a stored 20 that is absent
            // from langValues gives index 1 and the eng2ch text, while a value matching neither
            // list shows the first language entry.
            final int[] translateLangValues = new int[]{19, 20};
            final int[] translateLangEntries = new int[]{R.string.settings_translate_ch2eng, R.string.settings_translate_eng2ch};
            for(int i=0; i < translateLangValues.length; i++){
                if(translateLangValues[i] == langType){
                    selectLangIndex = i;
                    break;
                }
            }
            if(selectLangIndex != -1){
                summaryText = getString(translateLangEntries[selectLangIndex]);
            }else{//use base language
                summaryText = langEntries[0];
            }
        }else{
            summaryText = langEntries[selectLangIndex];
        }
        recogSummary.setText(summaryText);

        TextView offlineSpeechSummary = (TextView) settingsView.findViewById(R.id.offline_speech_summary);
        final int offlineOption = SpeechSettings.getInt("aitalk_net_mode_key", 0);
        final int[] entries = new int[] { R.string.settings_offline_close, R.string.settings_offline_net_delay, R.string.settings_offline_always };
        // Mode values are ordered 0, 2, 1 against the labels, so a stored 1 gives index 2 and the
        // always-offline text. An unknown value keeps index 0, the closed label.
        final int[] values = new int[] { 0, 2, 1 };
        int valueIndex = 0;
        for (int i = 0; i < values.length; i++)
        {
            if (values[i] == offlineOption)
            {
                valueIndex = i;
                break;
            }
        }

        offlineSpeechSummary.setText(getString(entries[valueIndex]));
        this.traditionalChineseCheckBox.setChecked(SpeechSettings.getBoolean("setting_traditional_chinese", false));
        this.aitalkTokenCheckBox.setChecked(SpeechSettings.getBoolean("setting_aitalk_token", false));
        // Params are built once and then reused. They fill the window and centre the content when
        // the root is a FrameLayout.
        if (layoutParams == null)
        {
            layoutParams = settingsView.getLayoutParams();
            if (settingsView instanceof FrameLayout)
            {
                layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER;
            }
            else
            {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }

        // setContentView is called on every refresh with the same view object.
        setContentView(settingsView, layoutParams);
    }

    public void onClick(View v)
    {
        if (v.getId() == R.id.recog_mode)
        {
            Intent intent = new Intent(LauncherSettingsActivity.this, RecogSettingsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(intent);
        }
        else if (v.getId() == R.id.offline_speech_mode)
        {
            Intent intent = new Intent(LauncherSettingsActivity.this, OfflineSettingsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(intent);
        }
        else if (v.getId() == R.id.traditional_ch_mode)
        {
            // The whole row is clickable, so the new state is the inverse of the checkbox and is
            // applied to the checkbox by hand.
            boolean isChecked = !traditionalChineseCheckBox.isChecked();
            Map<String, String> kvs = new HashMap<String, String>(1);
            if (isChecked)
            {
                kvs.put("d_switch", "1");
            }
            else
            {
                kvs.put("d_switch", "0");
            }
            Logger.onEvent("oplog", "FT17204", kvs);//繁体中文
            traditionalChineseCheckBox.setChecked(isChecked);
            // After the value is persisted, the running IME is told through its lifecycle, if one
            // is registered with EventBus.
            SpeechSettings.setTraditionalChinese(isChecked);
            ImeLifecycle imeLifecycle = EventBus.getInstance().getImeLifecycle();
            if (imeLifecycle != null)
            {
                imeLifecycle.onTraditionalChineseChanged(isChecked);
            }
        }
        else if (v.getId() == R.id.aitalk_token_ch_mode)
        {
            boolean isChecked = !aitalkTokenCheckBox.isChecked();
            Map<String, String> kvs = new HashMap<String, String>(1);
            if (isChecked)
            {
                kvs.put("d_switch", "1");
            }
            else
            {
                kvs.put("d_switch", "0");
            }
            Logger.onEvent("oplog", "FT17103", kvs);
            aitalkTokenCheckBox.setChecked(isChecked);
            // The flag is written only when the stored value differs from the new state; no other
            // component is notified of this switch.
            boolean oldAitalkTokenKey = SpeechSettings.getBoolean("setting_aitalk_token", false);
            if (oldAitalkTokenKey != isChecked)
            {
                SpeechSettings.putBoolean("setting_aitalk_token", isChecked);
            }
        }
        else if (v.getId() == R.id.back_area)
        {
            finish();
        }
        else if (v.getId() == R.id.help)
        {
            // Help, feedback and about share this gate: while either privacy check is true, the
            // dialog is shown instead and the target screen is not opened.
            if (PrivacyPromptManager.getInstance().shouldShowPrompt() || PrivacyPromptManager.getInstance().shouldShowOppoTip()) {
                Dialog dialog = PrivacyPromptManager.getInstance().createPrivacyDialog(LauncherSettingsActivity.this, true);
                if (null != dialog){
                    dialog.show();
                }
            } else {
                Intent intent = new Intent();
                // The help screen is opened by class name, with a local help page passed in the
                // url extra.
                intent.setClassName(LauncherSettingsActivity.this, "com.iflytek.inputmethod.mmp.MmpActivity");
                intent.putExtra("url", "file:///android_asset/about/Help.html");
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
        else if (v.getId() == R.id.feedback)
        {
            if (PrivacyPromptManager.getInstance().shouldShowPrompt() || PrivacyPromptManager.getInstance().shouldShowOppoTip()) {
                Dialog dialog = PrivacyPromptManager.getInstance().createPrivacyDialog(LauncherSettingsActivity.this, true);
                if (null != dialog){
                    dialog.show();
                }
            } else {
                startActivity(new Intent(LauncherSettingsActivity.this, FeedBackActivity.class));
            }
        }
        else if (v.getId() == R.id.about)
        {
            if (PrivacyPromptManager.getInstance().shouldShowPrompt() || PrivacyPromptManager.getInstance().shouldShowOppoTip()) {
                Dialog dialog = PrivacyPromptManager.getInstance().createPrivacyDialog(LauncherSettingsActivity.this, true);
                if(null != dialog){
                    dialog.show();
                }
            } else {
                startActivity(new Intent(LauncherSettingsActivity.this, AboutActivity.class));
            }
        }
    }
}
