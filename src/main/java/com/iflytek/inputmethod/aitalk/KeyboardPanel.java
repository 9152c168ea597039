/*
 * Keyboard panel base that inflates a shared layout. The layout holds an optional header and
 * footer, a keyboard area the subclass fills, an extract edit text and a settings list of input
 * layouts. All clicks go through onClick: footer and send buttons become key codes for the
 * presenter, and settings rows either switch the layout or open a settings activity. The main view
 * and the settings list swap by visibility, and each opening of the list re-marks the selected row
 * from RuntimeConfig. When shown in another app's editor, the panel counts showings and, once the
 * count reaches a threshold, shows an animated setup guide a single time.
 */
package com.iflytek.inputmethod.aitalk;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.iflytek.inputmethod.input.view.display.impl.FlyExtractEditText;
import com.iflytek.inputmethod.wear.RecogSettingsActivity;
import com.iflytek.inputmethod.wear.LauncherSettingsActivity;
import com.iflytek.inputmethod.wear.oppo.R;

import java.util.Arrays;

public abstract class KeyboardPanel<V extends PanelView, P extends PanelPresenter<V>> extends BasePanel<V, P> implements View.OnClickListener, PanelView {
    protected FlyExtractEditText extractEdit;
    private ViewGroup rootLayout;
    private View headerView;
    private ViewGroup keyboardView;
    private View footerView;
    /**
     * Assigned on the first refreshSettingsList call; once it is non-null the settings rows
     * already have their click listeners.
     */
    private View settingsView;
    /**
     * Setup guide holding a tip text and an animated arrow; onViewShown can reveal it and every
     * onViewHidden hides it again.
     */
    private View settingUpGuide;
    @Override
    protected final View createRootView() {
        rootLayout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.keyboard_parent, null);
        headerView = rootLayout.findViewById(R.id.header);
        // A hidden header or footer is removed from the layout and its field set to null, which is
        // why every later visibility change checks for null.
        if (isHeaderHidden()) {
            rootLayout.removeView(headerView);
            headerView = null;
        }
        footerView = rootLayout.findViewById(R.id.footer);
        if (isFooterHidden()) {
            rootLayout.removeView(footerView);
            footerView = null;
        }
        keyboardView = (ViewGroup) rootLayout.findViewById(R.id.keyboard);
        // Subclass content sits inside the keyboard container, so switching to settings hides it
        // together with the container.
        keyboardView.addView(createKeyboardContent());
        extractEdit = (FlyExtractEditText) rootLayout.findViewById(R.id.extract_edit_text);
        rootLayout.findViewById(R.id.btn_send).setOnClickListener(this);
        settingUpGuide = rootLayout.findViewById(R.id.setting_up_guid);
        // Switch, space and delete live in the footer and can't be found once it is removed, so
        // they are wired only when it stays; space and delete also get a RepeatTouchListener
        // alongside the click listener.
        if (footerView != null) {
            rootLayout.findViewById(R.id.btn_switch).setOnClickListener(this);
            rootLayout.findViewById(R.id.btn_blank).setOnClickListener(this);
            rootLayout.findViewById(R.id.btn_delete).setOnClickListener(this);
            rootLayout.findViewById(R.id.btn_blank).setOnTouchListener(new RepeatTouchListener());
            rootLayout.findViewById(R.id.btn_delete).setOnTouchListener(new RepeatTouchListener());
        }
        // Runs before the view is returned so the settings rows already have listeners and a
        // selected row.
        refreshSettingsList();
        return rootLayout;
    }

    protected boolean isHeaderHidden() {
        return false;
    }

    protected boolean isFooterHidden() {
        return false;
    }

    protected final void setFooterVisibility(int v) {
        if (footerView != null) {
            footerView.setVisibility(v);
        }
    }

    protected abstract View createKeyboardContent();

    protected final void setCursorVisible(boolean visible) {
        if (extractEdit != null)
            extractEdit.setCursorVisible(visible);
    }

    @Override
    public void onViewShown(EditorInfo editorInfo, boolean restarting) {
        super.onViewShown(editorInfo, restarting);
        // Each showing starts on the main panel, even if the settings list was open when the panel
        // was last hidden.
        showMainPanel();
        // The guide logic runs only for editors of other packages; with a null editorInfo or this
        // app's own editor, only the first-launch reset below can run.
        if (editorInfo != null && !context.getPackageName().equals(editorInfo.packageName) ) {
        // The guide needs the privacy prompt already passed and must not have been shown before.
        if (!PrivacyPromptManager.getInstance().isFirstLaunch() && !RuntimeConfig.hasKey("show_setting_up_guid")){
            int showTimes = RuntimeConfig.getInt("show_ime_times",0);
            // At a count of 10 or more, or with the footer hidden, this returns without counting.
            // Otherwise showTimes + 1 is stored first and stored values 0 to 4 return below. So
            // the guide first appears when the stored value is 5, on the sixth counted showing.
            if (showTimes >= 10 || isFooterHidden()) {
                return;
            }
            RuntimeConfig.putInt("show_ime_times", showTimes + 1);
            if (showTimes < 5) {
                return;
            }
            // Storing this key limits the guide to one appearance, because the condition above is
            // false from then on.
            RuntimeConfig.putBoolean("show_setting_up_guid",true);
            TextView guideTips = settingUpGuide.findViewById(R.id.tv_setting_tips);
            guideTips.setText(R.string.launch_setting_guid);
            settingUpGuide.setVisibility(View.VISIBLE);
            ImageView animView = settingUpGuide.findViewById(R.id.setting_up_anim);
            // Direction 1 loads the upward animation.
            startAnimation(animView, 1);
            return;
        }}
        // Reached whenever the guide branch did not return; during a first launch the stored
        // showing count is reset to 0.
        if (PrivacyPromptManager.getInstance().isFirstLaunch()) {
            RuntimeConfig.putInt("show_ime_times",0);
        }
    }

    @Override
    public void onViewHidden(boolean finishingInput) {
        super.onViewHidden(finishingInput);
        // Every hide removes the guide and stops its animation, so the guide lasts only until the
        // panel next hides.
        settingUpGuide.setVisibility(View.GONE);
        ImageView animView = settingUpGuide.findViewById(R.id.setting_up_anim);
        stopAnimation(animView, 1);
    }

    @Override
    public void onClick(View v) {
        // -1 marks a click that is not a layout row; only the layout rows set both values, and the
        // code after the switch acts only then.
        int inputType = -1;
        int keyCode = -1;
        switch (v.getId()) {
            case R.id.btn_blank:
                // Footer and send buttons map to fixed key codes sent through the presenter; none
                // of them changes the stored layout.
                super.getPresenter().sendKeyCode(-1071);
                break;
            case R.id.btn_delete:
                super.getPresenter().sendKeyCode(-1007);
                break;
            case R.id.btn_switch:
                showSettingsPanel();
                break;
            case R.id.btn_send:
                super.getPresenter().sendKeyCode(-2377);
                break;
            case R.id.btn_more:
                super.getPresenter().sendKeyCode(-1011);
                break;
            case R.id.rl_lan: {
                // Both activities are started from the application context with
                // FLAG_ACTIVITY_NEW_TASK, which startActivity needs when called outside an
                // activity.
                Intent intent = new Intent(context.getApplicationContext(), RecogSettingsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            }
            case R.id.rl_more_settings: {
                Intent intent = new Intent(context.getApplicationContext(), LauncherSettingsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            }
            case R.id.rl_speech:
                // Each inputType is compared with getInputMethod()[0], as the row tags are in
                // refreshSettingsList, so it must equal its row's tag.
                inputType = 7;
                keyCode = -1064;
                break;
            case R.id.rl_handwriting:
                inputType = 3;
                keyCode = -2375;
                break;
            case R.id.rl_en:
                inputType = 1;
                keyCode = -1328;
                break;
            case R.id.rl_zh:
                inputType = 0;
                keyCode = -1322;
                break;
            case R.id.rl_digit:
                inputType = 9;
                keyCode = -1062;
                break;
            case R.id.rl_sym:
                inputType = 8;
                keyCode = -1200;
                break;
            default:
                break;
        }
        // Choosing the current layout just closes the settings list. Another layout is stored in
        // RuntimeConfig first, then its key code is sent. For example, tapping rl_en while
        // getInputMethod()[0] is 0 stores (1, 1) and sends -1328.
        if (inputType >= 0) {
            if (inputType == RuntimeConfig.getInputMethod()[0]) {
                showMainPanel();
            } else {
                RuntimeConfig.setInputMethod(inputType,inputType);
                super.getPresenter().sendKeyCode(keyCode);
            }

        }
    }

    @Override
    public final P getPresenter() {
        return super.getPresenter();
    }

    @Override
    public void attachInputService(InputMethodService service, InputBinding inputBinding) {
        // extractEdit is found in createRootView, and BasePanel.create runs that before
        // presenter.attach calls this method, so it is set by then.
        extractEdit.attachInputMethod(service, inputBinding);
    }

    private void refreshSettingsList() {
        // Listeners are set and the more-settings and language rows shown or hidden on the first
        // call only; later calls just redo the selection and scroll.
        if (settingsView == null) {
            settingsView = rootLayout.findViewById(R.id.settings);
            rootLayout.findViewById(R.id.rl_speech).setOnClickListener(this);
            rootLayout.findViewById(R.id.rl_handwriting).setOnClickListener(this);
            rootLayout.findViewById(R.id.rl_en).setOnClickListener(this);
            rootLayout.findViewById(R.id.rl_zh).setOnClickListener(this);
            rootLayout.findViewById(R.id.rl_digit).setOnClickListener(this);
            rootLayout.findViewById(R.id.rl_sym).setOnClickListener(this);
            rootLayout.findViewById(R.id.rl_lan).setOnClickListener(this);
            rootLayout.findViewById(R.id.rl_more_settings).setOnClickListener(this);
            rootLayout.findViewById(R.id.rl_more_settings).setVisibility(View.VISIBLE);
            rootLayout.findViewById(R.id.rl_lan).setVisibility(View.GONE);
        }
        int[] inputMethod = RuntimeConfig.getInputMethod();
        // Each row's tag must parse as an integer, or parseInt throws. Rows whose tag equals
        // getInputMethod()[0] are selected and all others cleared, so no row is selected if no tag
        // matches.
        for (Integer rowId : Arrays.asList(R.id.rl_speech,R.id.rl_handwriting,R.id.rl_en,R.id.rl_zh,R.id.rl_digit,R.id.rl_sym)){
            View row = rootLayout.findViewById(rowId);
            if (Integer.parseInt(String.valueOf(row.getTag())) == inputMethod[0]) {
                row.setSelected(true);
            } else {
                row.setSelected(false);
            }
        }
        ((ScrollView)rootLayout.findViewById(R.id.scroll_view)).scrollTo(0, 0);
    }

    @Override
    public final boolean isSettingsShown() {
        // A null settingsView, before refreshSettingsList has run, counts as not shown.
        return settingsView != null && settingsView.getVisibility() == View.VISIBLE;
    }

    protected final void showSettingsPanel() {
        // The presenter is sent key code -2382 before the views are swapped.
        super.getPresenter().sendKeyCode(-2382);
        if (headerView != null) {
            headerView.setVisibility(View.GONE);
        }
        if (keyboardView != null) {
            keyboardView.setVisibility(View.GONE);
        }
        if (footerView != null) {
            footerView.setVisibility(View.GONE);
        }
        if (settingsView != null) {
            settingsView.setVisibility(View.VISIBLE);
        }
        // Refreshing on every opening keeps the selected row in step with RuntimeConfig and
        // scrolls the list back to the top.
        refreshSettingsList();
    }

    @Override
    public final void showMainPanel() {
        // Reverses showSettingsPanel's visibility changes but sends no key code.
        if (headerView != null) {
            headerView.setVisibility(View.VISIBLE);
        }
        if (keyboardView != null) {
            keyboardView.setVisibility(View.VISIBLE);
        }
        if (footerView != null) {
            footerView.setVisibility(View.VISIBLE);
        }
        if (settingsView != null) {
            settingsView.setVisibility(View.GONE);
        }
    }

    protected static void startAnimation(ImageView anim, int direction){
        // Starts only from a hidden view, so repeated calls don't restart a running animation.
        // Direction 1 loads up_anim, 2 loads right_anim and any other value keeps the current
        // background; start() is called only when the background is an AnimationDrawable.
        if (anim != null && anim.getVisibility() != View.VISIBLE){
            anim.setVisibility(View.VISIBLE);

            switch (direction) {
                case 1:
                    anim.setBackgroundResource(R.drawable.up_anim);
                    break;
                case 2:
                    anim.setBackgroundResource(R.drawable.right_anim);
                    break;
                default:
                    break;
            }

            Drawable background = anim.getBackground();
            if (background instanceof AnimationDrawable) {
                AnimationDrawable animationDrawable = (AnimationDrawable)background;
                animationDrawable.start();
            }
        }
    }

    protected static void stopAnimation(ImageView anim, int direction){
        // Acts only on a visible view. The running background is held before the still frame for
        // the direction replaces it, so stop() still reaches that animation. A background that is
        // not an AnimationDrawable stays in place, and the view is hidden either way.
        if (anim != null && anim.getVisibility() == View.VISIBLE){
            Drawable background = anim.getBackground();
            if (background instanceof AnimationDrawable) {
                AnimationDrawable animationDrawable = (AnimationDrawable)background;
                switch (direction) {
                    case 1:
                        anim.setBackgroundResource(R.drawable.up15);
                        break;
                    case 2:
                        anim.setBackgroundResource(R.drawable.right15);
                        break;
                    default:
                        break;
                }
                animationDrawable.stop();
            }
            anim.setVisibility(View.GONE);
        }
    }
}
