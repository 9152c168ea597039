/*
 * Walks the user through choosing this input method and then moves on to the settings launcher
 * screen. The button shows the system input method picker and starts a handler loop that checks
 * ImeStatus every 300 ms, and onResume also checks the status. Both paths end in openSettings,
 * which starts LauncherSettingsActivity in a cleared new task and finishes this activity.
 */
package com.iflytek.inputmethod.wear;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.iflytek.inputmethod.aitalk.ImeStatus;
import com.iflytek.inputmethod.aitalk.ToastUtils;
import com.iflytek.inputmethod.wear.oppo.R;

/**
 * Setup screen. The button opens the system input method picker. Once ImeStatus reports 2, it
 * hands off to LauncherSettingsActivity and finishes.
 */
public class WizardActivity extends Activity implements View.OnClickListener {

    /**
     * Both onResume and the polling handler can reach openSettings. This flag keeps
     * LauncherSettingsActivity from being started twice.
     */
    private boolean settingsOpened;

    private Button settingsButton;
    /**
     * Counts poll reschedules and is never reset, so the retry limit covers every button press in
     * one activity instance.
     */
    private int pollCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        LayoutInflater inflater = LayoutInflater.from(this);
        View contentView = inflater.inflate(R.layout.layout_wizard, null);
        setContentView(contentView, layoutParams);

        settingsButton = (Button) findViewById(R.id.btn_set);
        settingsButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v == settingsButton) {
            InputMethodManager imeManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imeManager.showInputMethodPicker();
            // Dropping any pending poll first keeps repeated presses from starting parallel
            // polling chains.
            handler.removeMessages(MSG_POLLING);
            handler.sendEmptyMessageDelayed(MSG_POLLING, 300);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        int status = ImeStatus.getStatus(this);
        // Status 1 only shows a toast; any status other than 1 or 2 does nothing here.
        if (status == 1) {
            ToastUtils.show(this, R.string.enable_inputmethod_content, false);
        } else if (status == 2) {
            openSettings();
        }
    }

    private void openSettings() {
        if (!settingsOpened) {
            Intent intent = new Intent(this, LauncherSettingsActivity.class);
            // Clearing the task removes the wizard from it, so Back from the settings screen does
            // not return here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            settingsOpened = true;
        }
    }

    private static final int MSG_POLLING = 1;
    // Polls the input method status after the picker is shown, up to a bounded number of retries
    private Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            // Delayed polls can arrive after the activity is destroyed; ignoring them keeps a dead
            // activity from starting the settings screen.
            if (isDestroyed()) {
                return;
            }
            switch (msg.what) {
                case MSG_POLLING:
                    if (ImeStatus.getStatus(WizardActivity.this) == 2) {
                        openSettings();
                    } else {
                        // Reschedules while pollCount is between 0 and 200, which allows at most
                        // 201 further checks (about 60 seconds at 300 ms each) before polling
                        // stops without notice.
                        if (pollCount <= 200) {
                            pollCount++;
                            handler.removeMessages(MSG_POLLING);
                            handler.sendEmptyMessageDelayed(MSG_POLLING, 300);
                        }
                    }
                    break;
            }
        }
    };

}
