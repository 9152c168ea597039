/*
 * Collects a feedback text and a contact number, checks them, and posts them as a protobuf
 * feedback request through RequestManager. A TextWatcher on both fields enables the submit button
 * only while both are non-empty. onClick repeats that check, then adds a length check and a digit
 * check before sending. pendingRequest keeps the latest request, so a repeated submit cancels the
 * one still in flight. The anonymous RequestListener hides the loading overlay and shows a toast
 * for the result; only a success reply finishes the activity, and every other outcome leaves the
 * form open for another try.
 */
package com.iflytek.inputmethod.wear;

import android.app.Activity;
import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewOutlineProvider;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.inputmethod.aitalk.ToastUtils;
import com.iflytek.inputmethod.aitalk.BackTouchListener;
import com.iflytek.inputmethod.aitalk.NetRequest;
import com.iflytek.inputmethod.aitalk.SparseArrayJson;
import com.iflytek.inputmethod.aitalk.DebugLog;
import com.iflytek.inputmethod.aitalk.CommonRequestProvider;
import com.iflytek.inputmethod.aitalk.RequestError;
import com.iflytek.inputmethod.blc.net.listener.RequestListener;
import com.iflytek.inputmethod.blc.net.manager.RequestManager;
import com.iflytek.inputmethod.blc.net.request.BaseBlcRequest;
import com.iflytek.inputmethod.blc.net.request.BlcPbRequest;
import com.iflytek.inputmethod.blc.pb.nano.CommonProtos;
import com.iflytek.inputmethod.blc.pb.nano.FeedbackProtos;
import com.iflytek.inputmethod.wear.oppo.R;
import com.iflytek.statssdk.Logger;

public class FeedBackActivity extends Activity implements OnClickListener
{
    /**
     * Latest request handed to RequestManager, or null when the last submit could not build one.
     * onClick reads it to cancel the previous request, and onSuccess reads it as a guard.
     */
    BaseBlcRequest pendingRequest;
    private EditText contentEdit; //content edit text
    private EditText numberEdit; //phone number edit text
    private TextView submitButton; //submit button
    private TextView titleText; //title
    RelativeLayout loadingLayout;
    private ProgressBar loadingProgress;
    /**
     * One watcher is shared by both edit texts, so a change in either field re-evaluates the pair.
     */
    private TextWatcher textWatcher=new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            
        }
        @Override
        public void afterTextChanged(Editable s) {
            // Selected and enabled always move together, so the button looks active exactly when
            // it can be clicked. For example, content "hi" with an empty number leaves it
            // disabled.
            if(TextUtils.isEmpty(contentEdit.getText())||TextUtils.isEmpty(numberEdit.getText())){
                submitButton.setSelected(false);
                submitButton.setEnabled(false);
            }else{
                submitButton.setSelected(true);
                submitButton.setEnabled(true);
            }
        }
    };
    
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        LayoutInflater inflater = LayoutInflater.from(this);
        View feedbackView = inflater.inflate(R.layout.layout_feedback, null);
        // The layout is inflated with a null parent, so it fills the window through the explicit
        // MATCH_PARENT params passed here.
        setContentView(feedbackView, params);
        
        contentEdit = (EditText) findViewById(R.id.feedback_edit_content);
        numberEdit = (EditText) findViewById(R.id.feedback_edit_number);
        submitButton = (TextView) findViewById(R.id.feedback_submit);
        // The button starts disabled until the watcher sees both fields filled.
        submitButton.setEnabled(false);
        titleText = (TextView) findViewById(R.id.setting_title_text);
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        loadingProgress = (ProgressBar) findViewById(R.id.loading_progress);
        // The loading overlay stays hidden until a submit starts.
        loadingLayout.setVisibility(View.GONE);
        
        titleText.setText(R.string.settings_feedback);
        
        findViewById(R.id.back_area).setOnClickListener(this);
        findViewById(R.id.back_area).setOnTouchListener(new BackTouchListener());
        
        //submit button
        submitButton.setOnClickListener(this);
        submitButton.setSelected(false);
        
        contentEdit.addTextChangedListener(textWatcher);
        numberEdit.addTextChangedListener(textWatcher);

        // Outline clipping exists only from Lollipop on, so older devices keep the plain
        // rectangular button.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            submitButton.setClipToOutline(true);
            submitButton.setOutlineProvider(new ViewOutlineProvider() {

                @Override
                public void getOutline(View view, Outline outline) {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        outline.setOval(0, 0, submitButton.getWidth(), submitButton.getHeight());
                        // setRoundRect replaces the oval set just above, so the button ends up
                        // clipped to a rectangle with corners of radius PIX_48.
                        outline.setRoundRect(0, 0, submitButton.getWidth(), submitButton.getHeight(), getResources().getDimension(R.dimen.PIX_48));
                    }
                }
            });
        }
    }

    protected void onResume()
    {
        super.onResume();
        // Records an active event under the same "opset" key that both settings screens use.
        Logger.onActiveEvent("opset");
    }

    /**
     * The back area finishes the screen. Any other click reaching here comes from the submit
     * button, the only other view given this listener.
     */
    public void onClick(View v)
    {
        if (v.getId() == R.id.back_area)
        {
            finish();
        }
        else{
            String content=contentEdit.getText().toString();
            String number=numberEdit.getText().toString();
            if(TextUtils.isEmpty(content)||TextUtils.isEmpty(number)){
                showToast(this,this.getString(R.string.pls_input_correct_num));
                return;
            }
            
            // Numbers shorter than five characters are refused, for example "1234". Each refusal
            // shows the same toast and sends nothing.
            if(number.length()<5){
                showToast(this,this.getString(R.string.pls_input_correct_num));
                return;
            }
            
            boolean allDigits=true;
            // The loop stops at the first non-digit, so "12a45" fails at index 2.
            // Character.isDigit also accepts digits from other Unicode scripts.
            for(int i=0;i<number.length();i++){
                if (DebugLog.isDebugging()) {
                    System.out.println(number.charAt(i));
                }
                if(!Character.isDigit(number.charAt(i))){
                    allDigits=false;
                    break;
                }
            }
            if(!allDigits){
                showToast(this,this.getString(R.string.pls_input_correct_num));
                return;
            }
           
            // The spinner stays until onSuccess or onError hides it, or until no request can be
            // built below.
            loadingLayout.setVisibility(View.VISIBLE);

            //为了避免多次发送ng请求，若用户多次点击提交，而之前的请求尚未返回，则先取消之前发的ng请求
            if (pendingRequest != null)
            {
                pendingRequest.cancel();
            }

            // The callbacks close over this activity and reuse showToast and finish; onComplete
            // does nothing.
            RequestListener listener = new RequestListener()
            {
                @Override
                public void onSuccess(Object result, long requestId)
                {
                    FeedbackProtos.FeedbackResponse feedbackRsp = (FeedbackProtos.FeedbackResponse) result;
                    if (loadingLayout != null)
                    {
                        loadingLayout.setVisibility(View.GONE);
                    }
                    // When no request is recorded, the overlay is still hidden but no toast is
                    // shown.
                    if(pendingRequest == null){
                        return;
                    }
                    if (feedbackRsp != null)
                    {
                        // Only this exact return code counts as success. Any other code, or a null
                        // response, gets the network-error toast.
                        if(TextUtils.equals("000000", feedbackRsp.base.retCode))
                        {
                            showToast(FeedBackActivity.this,FeedBackActivity.this.getString(R.string.feedback_succeed));
                            //返回
                            finish();
                        }
                        else
                        {
                            showToast(FeedBackActivity.this, FeedBackActivity.this.getString(R.string.feedback_net_err));
                        }
                    }
                    else
                    {
                        showToast(FeedBackActivity.this, FeedBackActivity.this.getString(R.string.feedback_net_err));
                    }
                }

                @Override
                public void onError(RequestError cmdError, long requestId)
                {
                    if (loadingLayout != null)
                    {
                        loadingLayout.setVisibility(View.GONE);
                    }
                    // Error code 802 gets the network-error text; every other code gets the
                    // generic failure text.
                    if (cmdError.code == 802)
                    {
                        showToast(FeedBackActivity.this, FeedBackActivity.this.getString(R.string.feedback_net_err));
                    }
                    else
                    {
                        showToast(FeedBackActivity.this, FeedBackActivity.this.getString(R.string.feedback_failed));
                    }
                }

                @Override
                public void onComplete(long requestId)
                {
                }
            };

            BlcPbRequest request;
            if (TextUtils.isEmpty("https://feedback.example/ossp/do.aspx"))
            {
                request = null;
            }
            else
            {
                // A fresh uid is generated for each submit and passed with the "undefine" argument
                // to build the common request header.
                String uid = SparseArrayJson.generateUid();
                FeedbackProtos.FeedbackRequest feedbackReq = new FeedbackProtos.FeedbackRequest();
                CommonProtos.CommonRequest commonRequest = CommonRequestProvider.getInstance().getCommonProtos("undefine", uid);
                // Without a common header no request is built, which leads to the failure path
                // below.
                if (commonRequest == null)
                {
                    request = null;
                }
                else
                {
                    feedbackReq.base = commonRequest;
                    FeedbackProtos.Param param = new FeedbackProtos.Param();
                    param.info = content;
                    // The fixed type "15" and mode "0" go out with every submission, alongside the
                    // typed text and number.
                    param.type = "15";
                    param.contact = number;
                    param.mode = "0";
                    feedbackReq.param = param;
                    BlcPbRequest.Builder builder = new BlcPbRequest.Builder();
                    builder.listener(listener).url("https://feedback.example/ossp/do.aspx").operionType(5)
                            .version("3.1").cmd("4006").body(feedbackReq).method(NetRequest.Method.POST);
                    request = builder.build();
                    // The request is queued right after it is built, and the listener receives its
                    // outcome.
                    RequestManager.addRequest(request);
                }
            }
            // This is assigned even when request is null, so a failed build also drops the
            // reference to the request cancelled above.
            pendingRequest = request;
            if (request == null)
            {
                loadingLayout.setVisibility(View.GONE);
                showToast(this, this.getString(R.string.feedback_failed));
            }
        }
    }
    
    /**
     * The text is cast to String, so passing any other CharSequence type would throw
     * ClassCastException. Every caller here passes a getString result.
     */
    public static void showToast(Context context, CharSequence text){
        ToastUtils.show(context, (String)text, false);
    }
}
