package com.iflytek.inputmethod.aitalk;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.inputmethod.depend.permission.PermissionActivity;
import com.iflytek.inputmethod.input.speech.widget.SpeechWaveView;
import com.iflytek.inputmethod.wear.oppo.R;

import java.util.Locale;

/**
 * Voice input panel that acts as its own view. Each show*State method sets every widget's
 * visibility, so any state can follow any other.
 */
public class SpeechPanel extends KeyboardPanel implements SpeechView {
    private TextView languageText;
    private SpeechWaveView waveView;
    private View startView;
    private Button endButton;
    private Button waitingButton;
    private ViewGroup perBox;
    private RelativeLayout tipsLayout;

    @Override
    protected final PanelPresenter createPresenter() {
        return new SpeechPresenter();
    }

    @Override
    protected final PanelView createPanelView() {
        return this;
    }

    /**
     * Must run before onViewShown or any show*State call, because those use the widgets looked up
     * here without null checks.
     */
    @Override
    protected final View createKeyboardContent() {
        View view = LayoutInflater.from(this.context).inflate(R.layout.keyboard_speech, null);
        this.languageText = view.findViewById(R.id.tv_speech_lan);
        Configuration configuration = this.context.getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= 24) {
            configuration.getLocales().get(0);
        } else {
            Locale locale = configuration.locale;
        }
        this.waveView = view.findViewById(R.id.speech_wave);
        this.startView = view.findViewById(R.id.btn_speech_start);
        this.endButton = view.findViewById(R.id.btn_speech_end);
        this.waitingButton = view.findViewById(R.id.btn_speech_waiting);
        this.perBox = view.findViewById(R.id.perbox);
        // A tap on the wave reaches the same case as btn_speech_end, so it stops listening too.
        this.waveView.setOnClickListener(this);
        this.startView.setOnClickListener(this);
        this.endButton.setOnClickListener(this);
        this.tipsLayout = view.findViewById(R.id.rl_speech_tips);
        this.languageText.setText(getCandidateList());
        return view;
    }

    @Override
    public final void onViewShown(EditorInfo editorInfo, boolean isInputViewShown) {
        super.onViewShown(editorInfo, isInputViewShown);
        // perBox is hidden on both show and hide, so it never carries over from one session to the
        // next.
        this.perBox.setVisibility(View.GONE);
        if (isInputViewShown) {
            this.languageText.setText(getCandidateList());
        }
        // showIdleState also resets the language label, so the panel always opens in the
        // ready-to-start state.
        showIdleState();
    }

    @Override
    public final void onViewHidden(boolean isInputViewShown) {
        super.onViewHidden(isInputViewShown);
        // Every hide sends the cancel command (-1066), so a running recognition is asked to stop
        // whenever the panel goes away.
        this.perBox.setVisibility(View.GONE);
        ((SpeechPresenterApi) getPresenter()).cancelRecognition();
    }

    /**
     * Label for the recognition language. The saved key defaults to 0 (Mandarin) when it is unset.
     */
    private String getCandidateList() {
        int i;
        String languageName;
        // When the network check passes, the saved key is not read at all.
        if (AiTalkUtils.isNetworkReady(this.context)) {
            return this.context.getString(R.string.lan_mandarin_offline);
        }
        int languageKey = SpeechSettings.getInt("speech_language_key", 0);
        switch (languageKey) {
            case 0:
                i = R.string.lan_mandarin;
                break;
            case 1:
                i = R.string.lan_cantonese;
                break;
            case 2:
                i = R.string.lan_en;
                break;
            case 3:
                i = R.string.lan_sicuan;
                break;
            case 4:
                i = R.string.lan_henan;
                break;
            case 5:
                i = R.string.lan_dongbei;
                break;
            case 6:
                i = R.string.lan_tianjin;
                break;
            case 7:
                i = R.string.lan_hunan_detail;
                break;
            case 8:
                i = R.string.lan_shandong_detail;
                break;
            case 9:
                i = R.string.lan_wuhan;
                break;
            case 10:
                i = R.string.lan_hefei;
                break;
            case 11:
                i = R.string.lan_nanchang;
                break;
            case 12:
                i = R.string.lan_minnan;
                break;
            case 13:
                i = R.string.lan_shanxixian_detail;
                break;
            case 14:
                i = R.string.lan_nanjing;
                break;
            case 15:
                i = R.string.lan_shanxitaiyuan_detail;
                break;
            case 16:
                i = R.string.lan_shanghai;
                break;
            case 17:
                i = R.string.lan_guizhou;
                break;
            case 18:
                i = R.string.lan_kejia;
                break;
            case 19:
                i = R.string.lan_zh2en;
                break;
            case 20:
                i = R.string.lan_en2zh;
                break;
            case 21:
                i = R.string.lan_yunnan_detail;
                break;
            case 22:
                i = R.string.lan_hebei;
                break;
            // Keys 25-27 and 29-30 are matched in nested switches. The gaps 23, 24 and 28,
            // negative keys and keys above 30 all show the unknown label.
            default:
                switch (languageKey) {
                    case 25:
                        i = R.string.lan_gansu;
                        break;
                    case 26:
                        i = R.string.lan_ningxia;
                        break;
                    case 27:
                        i = R.string.lan_wanbei;
                        break;
                    default:
                        switch (languageKey) {
                            case 29:
                                i = R.string.lan_guoyutaiwan;
                                break;
                            case 30:
                                i = R.string.lan_suzhou;
                                break;
                            default:
                                i = R.string.lan_unknow;
                                break;
                        }
                }
        }
        languageName = this.context.getString(i);
        return languageName;
    }

    @Override
    public void onClick(View view) {
        // Uses the same key codes as SymbolPanel, so both panels get the same blank and delete
        // handling.
        switch (view.getId()) {
            case R.id.btn_blank:
                ((SpeechPresenterApi) getPresenter()).sendKeyCode(-1071);
                return;
            case R.id.btn_delete:
                ((SpeechPresenterApi) getPresenter()).sendKeyCode(-1007);
                return;
            case R.id.btn_speech_start:
                // Without RECORD_AUDIO the permission screen opens and the method returns, so this
                // tap does not start recognition.
                if (!PermissionUtils.hasPermission(SpeechPanel.this.context, "android.permission.RECORD_AUDIO")) {
                    ToastUtils.show(SpeechPanel.this.context, "未设置语音权限", false);
                    Context context = SpeechPanel.this.context;
                    Bundle bundle = new Bundle();
                    bundle.putStringArray("key_permissions", new String[]{"android.permission.RECORD_AUDIO"});
                    Intent intent = new Intent(context, PermissionActivity.class);
                    // Same flag value as the settings launch for command -1006 in
                    // SpeechCommandHandler.
                    intent.setFlags(872415232);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    resetInputAfterDelay();
                    return;
                }
                // resetInputAfterDelay is skipped only when oem_is_not_show_prompt and
                // show_speech_record_dialog are both true and the tip check is false. Recognition
                // starts in every case that gets past the permission check.
                if (RuntimeConfig.getBoolean("oem_is_not_show_prompt", false)) {
                    PrivacyPromptManager.getInstance();
                    if (PrivacyPromptManager.shouldShowOppoTip()
                            || !RuntimeConfig.getBoolean("show_speech_record_dialog", false)) {
                        resetInputAfterDelay();
                    }
                } else {
                    resetInputAfterDelay();
                }
                ((SpeechPresenterApi) getPresenter()).startRecognition();
                return;
            // Both the end button and the wave send -1065, which stops listening.
            case R.id.btn_speech_end:
            case R.id.speech_wave:
                ((SpeechPresenterApi) getPresenter()).endRecognition();
                return;
            case R.id.btn_switch:
                showSettingsPanel();
                return;
            default:
                super.onClick(view);
                return;
        }
    }

    /**
     * Hides the cursor and rewrites the extracted text to itself with the caret at the end. The
     * cursor is shown again 1000 ms later. The no-arg Handler binds to the calling thread's
     * Looper, so call this only from a thread that has one.
     */
    private void resetInputAfterDelay() {
        setCursorVisible(false);
        if (extractEdit != null) {
            extractEdit.setText(extractEdit.getText().toString());
            // The caret goes after the last character, e.g. text "abc" puts it at 3.
            extractEdit.setSelection(extractEdit.getText().toString().length());
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                SpeechPanel.this.setCursorVisible(true);
            }
        }, 1000L);
    }

    @Override
    public final void setVolume(int i) {
        // waveView is null until createKeyboardContent runs, so volume updates that arrive earlier
        // are dropped.
        if (this.waveView != null) {
            this.waveView.setVolume(i);
        }
    }

    @Override
    public final void showRecordingState() {
        this.languageText.setVisibility(View.GONE);
        this.startView.setVisibility(View.GONE);
        this.waveView.setVisibility(View.VISIBLE);
        // Recording and waiting differ only in setWaiting and in which of the end and waiting
        // buttons is visible.
        this.waveView.setWaiting(false);
        this.endButton.setVisibility(View.VISIBLE);
        this.waitingButton.setVisibility(View.GONE);
        this.tipsLayout.setVisibility(View.VISIBLE);
        // 8 and 0 equal View.GONE and View.VISIBLE. The footer is hidden while recording or
        // waiting and shown when idle.
        setFooterVisibility(8);
    }

    @Override
    public final void showIdleState() {
        this.languageText.setVisibility(View.VISIBLE);
        this.startView.setVisibility(View.VISIBLE);
        this.waveView.setVisibility(View.GONE);
        this.endButton.setVisibility(View.GONE);
        this.waitingButton.setVisibility(View.GONE);
        this.tipsLayout.setVisibility(View.GONE);
        setFooterVisibility(0);
        this.languageText.setText(getCandidateList());
    }

    @Override
    public final void showWaitingState() {
        this.languageText.setVisibility(View.GONE);
        this.startView.setVisibility(View.GONE);
        this.waveView.setVisibility(View.VISIBLE);
        this.waveView.setWaiting(true);
        this.endButton.setVisibility(View.GONE);
        this.waitingButton.setVisibility(View.VISIBLE);
        this.tipsLayout.setVisibility(View.VISIBLE);
        setFooterVisibility(8);
    }

    @Override
    public final void showError(int i) {
        String string;
        // Returns to idle first, so the panel resets even when no toast is shown. Codes not listed
        // get the timeout message.
        showIdleState();
        switch (i) {
            case 10106:
            case 10107:
            case 10108:
            case 10109:
            case 10110:
            case 10111:
            case 10114:
            case 10116:
            case 10200:
            case 10201:
            case 10202:
            case 10203:
            case 10204:
            case 10205:
            case 10206:
            case 10207:
            case 10208:
            case 10209:
            case 10210:
            case 10211:
            case 10213:
            case 10214:
            case 10215:
            case 10407:
            case 10700:
            case 12502:
                string = this.context.getString(R.string.net_unstable);
                break;
            case 10118:
            case 800017:
            case 801007:
            case 801010:
            case 801019:
            case 801020:
            case 801021:
            case 801102:
                string = this.context.getString(R.string.not_heard);
                break;
            case 10212:
            case 801009:
                string = this.context.getString(R.string.no_internet);
                break;
            case 800001:
            case 801011:
            case 801012:
            case 801014:
            case 801015:
                string = this.context.getString(R.string.mic_start_error);
                break;
            case 800004:
            case 801013:
                // For these two codes the message depends on connectivity at the moment the error
                // is handled.
                if (!NetworkUtils.isNetworkAvailable(this.context)) {
                    string = this.context.getString(R.string.no_internet);
                    break;
                }
                string = this.context.getString(R.string.net_overtime);
                break;
            case 800011:
            case 800014:
            case 800016:
                string = this.context.getString(R.string.aitalk_rec_error);
                break;
            case 801017:
                string = this.context.getString(R.string.mic_occupied);
                break;
            case 802100:
            case 802101:
            case 802102:
            case 802103:
            case 802104:
            case 802105:
            case 802106:
            case 5000017:
                string = this.context.getString(R.string.speech_command_error);
                break;
            case 1403000:
            case 5403000:
            case 7403000:
                string = this.context.getString(R.string.speech_tip_msg_time_error);
                break;
            default:
                string = this.context.getString(R.string.net_overtime);
                break;
        }
        // Any code from 6000000 to 6999998 replaces the switch result with the command error text.
        // 6999999 itself is excluded by the strict bound.
        if (i >= 6000000 && i < 6999999) {
            string = this.context.getString(R.string.speech_command_error);
        }
        if (!TextUtils.isEmpty(string)) {
            ToastUtils.show(this.context, string, false);
        }
    }

    @Override
    public final void refresh() {
        super.refresh();
        // The button labels are applied again after the base refresh.
        this.endButton.setText(R.string.keyboard_click_end);
        this.waitingButton.setText(R.string.keyboard_speech_waiting);
    }
}
