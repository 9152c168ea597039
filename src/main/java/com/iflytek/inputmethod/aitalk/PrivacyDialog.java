package com.iflytek.inputmethod.aitalk;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.iflytek.inputmethod.wear.oppo.R;

/**
 * The privacy prompt: the notice with links to the privacy statement (option 0) and the user
 * agreement (option 1), and an Agree button. Agreeing also records that the tip and the speech
 * recording notice were shown.
 */
public final class PrivacyDialog extends Dialog implements View.OnClickListener {
    private final PrivacyPromptListener listener;

    /** The prompt of a first use shows and records the same as any other. */
    public PrivacyDialog(Context context, PrivacyPromptListener listener, boolean isFirstUse) {
        super(context, android.R.style.Theme_DeviceDefault_NoActionBar);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_privacy_dialog);
        String statement = getContext().getString(R.string.privacy_statement);
        String agreement = getContext().getString(R.string.user_agreement);
        String text = getContext().getString(R.string.privacy_dialog_content, statement, agreement);
        SpannableStringBuilder content = new SpannableStringBuilder(text);
        addLink(content, text.indexOf(statement), statement.length(), 0);
        addLink(content, text.lastIndexOf(agreement), agreement.length(), 1);
        TextView contentView = (TextView) findViewById(R.id.privacy_content);
        contentView.setText(content);
        contentView.setMovementMethod(SpanClickMovementMethod.getInstance());
        findViewById(R.id.privacy_agree).setOnClickListener(this);
    }

    private void addLink(SpannableStringBuilder content, int start, int length, final int option) {
        content.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.onOptionSelected(getContext(), option);
            }
        }, start, start + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void onClick(View v) {
        RuntimeConfig.putBoolean("oem_oppo_tip_has_show", true);
        RuntimeConfig.putBoolean("show_speech_record_dialog", true);
        listener.onAgree();
    }
}
