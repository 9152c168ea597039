/*
 * Checks FeedBackActivity's submit flow against the local server. submit() fills both fields,
 * clears earlier toasts, taps submit and waits for the loading layout to go, then returns the last
 * toast. The server's feedback list shows what arrived, including the common header. Three changes
 * each produce one failure case: a lowered maxFeedbackLength, a server URL pointing at "/missing"
 * and a stopped server.
 */
package com.iflytek.inputmethod.wear;

import static com.iflytek.inputmethod.blc.server.LocalServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.iflytek.inputmethod.aitalk.AiTalkInfo;
import com.iflytek.inputmethod.blc.net.manager.RequestManager;
import com.iflytek.inputmethod.blc.pb.nano.FeedbackProtos;
import com.iflytek.inputmethod.blc.server.LocalServerRule;
import com.iflytek.inputmethod.wear.oppo.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {
    @Rule
    public final LocalServerRule local = new LocalServerRule();
    private final Application app = RuntimeEnvironment.getApplication();

    private FeedBackActivity open() {
        return Robolectric.buildActivity(FeedBackActivity.class, new Intent(app, FeedBackActivity.class)).setup().get();
    }

    /** Types both fields and submits; returns the toast that follows. */
    private String submit(FeedBackActivity activity, String content, String number) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.feedback_edit_content)).setText(content);
        ((EditText) activity.findViewById(R.id.feedback_edit_number)).setText(number);
        // Without the reset, a toast left by an earlier submit in the same test could pass for
        // this one's.
        ShadowToast.reset();
        activity.findViewById(R.id.feedback_submit).performClick();
        // The test takes the loading layout going away as the end of the round trip, whether it
        // succeeded or failed.
        await(() -> activity.loadingLayout.getVisibility() == View.GONE);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void feedbackReachesTheServerAndClosesTheScreen() throws InterruptedException {
        FeedBackActivity activity = open();
        View submitButton = activity.findViewById(R.id.feedback_submit);
        // Submit starts disabled and stays so with only the content typed; both fields must hold
        // text.
        assertFalse(submitButton.isEnabled());
        ((EditText) activity.findViewById(R.id.feedback_edit_content)).setText("keys stick");
        assertFalse(submitButton.isEnabled());

        assertEquals(app.getString(R.string.feedback_succeed), submit(activity, "keys stick", "13800001111"));
        assertTrue(activity.isFinishing());
        // Exactly one request reached the server, and it is the one the next checks read.
        assertEquals(1, local.server.feedback.size());
        FeedbackProtos.FeedbackRequest sent = local.server.feedback.get(0);
        assertEquals("keys stick", sent.param.info);
        assertEquals("13800001111", sent.param.contact);
        // The activity sends type "15" and mode "0" with every submit, whatever the user typed.
        assertEquals("15", sent.param.type);
        assertEquals("0", sent.param.mode);
        // The common header: client info, scene and a trace id.
        assertEquals("undefine", sent.base.callScene);
        assertFalse(sent.base.traceId.isEmpty());
        // The caller is AiTalkInfo's client id, which FlyAppTest shows equals the stored terminal
        // UUID.
        assertEquals(AiTalkInfo.getInstance(app).clientId, sent.base.caller);
        assertEquals("YOUR_APP_ID", sent.base.appId);
        assertEquals("1.0", sent.base.version);
        assertEquals("android", sent.base.osid);
    }

    @Test
    public void contactMustBeAtLeastFiveDigits() {
        FeedBackActivity activity = open();
        // "1234" has only four digits and "12a45" holds a letter. Each is rejected on the device
        // with the pls_input_correct_num toast, no loading layout and nothing sent.
        for (String number : new String[] {"1234", "12a45"}) {
            ((EditText) activity.findViewById(R.id.feedback_edit_content)).setText("text");
            ((EditText) activity.findViewById(R.id.feedback_edit_number)).setText(number);
            activity.findViewById(R.id.feedback_submit).performClick();
            assertEquals(app.getString(R.string.pls_input_correct_num), ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, activity.loadingLayout.getVisibility());
        }
        assertTrue(local.server.feedback.isEmpty());
    }

    @Test
    public void eachFailureShowsItsMessageAndKeepsTheForm() throws InterruptedException {
        FeedBackActivity activity = open();
        // The server refuses a text over its limit with a code other than 000000.
        local.server.maxFeedbackLength = 4;
        // "too long" has 8 characters against a limit of 4. The server refuses it with a code
        // other than 000000, which shows feedback_net_err.
        assertEquals(app.getString(R.string.feedback_net_err), submit(activity, "too long", "12345"));
        // An HTTP error status is an error other than 802.
        RequestManager.setServer(local.server.url() + "/missing");
        assertEquals(app.getString(R.string.feedback_failed), submit(activity, "text", "12345"));
        // No server: error 802.
        RequestManager.setServer(local.server.url());
        local.server.stop();
        assertEquals(app.getString(R.string.feedback_net_err), submit(activity, "text", "12345"));
        // None of the failures closed the screen, so the typed form stays for another try.
        assertFalse(activity.isFinishing());
    }
}
