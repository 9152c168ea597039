/*
 * Screen for choosing the offline speech mode from three options. onCreate builds one row per
 * option, tags each row with its stored mode value, then marks the row matching the current
 * setting. A row click stores that value through updateSelection and closes the screen. Whenever
 * updateSelection sees mode 0, including the initial call from onCreate, it also kills the aitalk
 * process if that process is running.
 */
package com.iflytek.inputmethod.wear;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.iflytek.inputmethod.aitalk.BackTouchListener;
import com.iflytek.inputmethod.aitalk.ProcessUtils;
import com.iflytek.inputmethod.aitalk.SpeechSettings;
import com.iflytek.inputmethod.wear.oppo.R;
import com.iflytek.statssdk.Logger;

public class OfflineSettingsActivity extends Activity implements OnClickListener
{
    private LinearLayout itemLayout;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(this);
        View settingsView = inflater.inflate(R.layout.layout_settings_offline_speech, null);

        itemLayout = (LinearLayout) settingsView.findViewById(R.id.offline_speech_item_layout);

        final int[] entries = new int[] { R.string.settings_offline_close, R.string.settings_offline_net_delay, R.string.settings_offline_always };
        // Values are paired with labels by index as 0, 2, 1, the same mapping the main settings
        // screen uses for its summary.
        final int[] values = new int[] { 0, 2, 1 };

        int itemHeight = getResources().getDimensionPixelSize(R.dimen.settings_checkbox_item_height);
        LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
        for (int i = 0; i < entries.length; i++)
        {
            View root = inflater.inflate(R.layout.layout_settings_checkbox_item, null);
            root.setLayoutParams(itemLayoutParams);
            TextView labelText = (TextView) root.findViewById(R.id.ch_title);
            labelText.setText(entries[i]);
            // all option rows share this id, the mode value is kept in the tag
            root.setId(4099);
            // The tag is an autoboxed Integer, which updateSelection later compares by reference.
            root.setTag(values[i]);
            root.setOnClickListener(this);
            itemLayout.addView(root);
        }

        View titleView = settingsView.findViewById(R.id.setting_offline_title_layout);
        titleView.findViewById(R.id.back_area).setOnClickListener(this);
        titleView.findViewById(R.id.back_area).setOnTouchListener(new BackTouchListener());
        
        TextView titleText = (TextView) titleView.findViewById(R.id.setting_title_text);
        titleText.setText(R.string.settings_offline_title);

        ViewGroup.LayoutParams layoutParams = null;

        if (settingsView instanceof FrameLayout)
        {
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER;
        }
        else
        {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        setContentView(settingsView, layoutParams);

        // Passing the stored value selects its row and leaves the setting unchanged, since the
        // setting already equals that value.
        updateSelection(SpeechSettings.getInt("aitalk_net_mode_key", 0));
    }

    /**
     * which is either a clicked row's tag or the stored mode. A non-Integer only refreshes the
     * radio buttons and saves nothing.
     */
    private void updateSelection(Object which)
    {
        if (itemLayout != null)
        {
            if (which instanceof Integer)
            {
                int onlineModeType = ((Integer) which).intValue();
                int oldOnlineModeType = SpeechSettings.getInt("aitalk_net_mode_key", 0);
                // The write is skipped when the value has not changed.
                if (oldOnlineModeType != onlineModeType)
                {
                    SpeechSettings.putInt("aitalk_net_mode_key", onlineModeType);
                }
                if (onlineModeType == 0)
                {
                    // Mode 0 stops the offline engine process by name; a pid of 0 or less is taken
                    // to mean it is not running.
                    int pid = ProcessUtils
                            .getPid(getApplicationContext(), "com.iflytek.inputmethod.wear.oppo.aitalk");
                    if (pid > 0)
                    {
                        android.os.Process.killProcess(pid);
                    }
                }
            }
            int childCount = itemLayout.getChildCount();
            for (int i = 0; i < childCount; i++)
            {
                View root = itemLayout.getChildAt(i);
                RadioButton radioButton = (RadioButton) root.findViewById(R.id.ch_checkbox);

                // == compares Integer references here. It matches because autoboxing caches small
                // values such as 0, 1 and 2, so the tag and which share one instance.
                if (root.getTag() == which)
                {
                    radioButton.setChecked(true);
                }
                else
                {
                    radioButton.setChecked(false);
                }
            }
        }
    }

    public void onClick(View v)
    {
        if (v.getId() == R.id.back_area)
        {
            finish();
        }
        else if (v.getId() == 4099)
        {
            // The choice takes effect at once and the screen closes; the main screen then
            // refreshes its summary in onResume.
            updateSelection(v.getTag());
            finish();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        Logger.onActiveEvent("opset");
    }
}
