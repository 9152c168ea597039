/*
 * Checks request packing and reply parsing by round trip: the XML that packXmlData builds is read
 * back with XmlMapParser, and OperationResultFactory turns status replies into results or null.
 */
package com.iflytek.inputmethod.aitalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CommonRequestProviderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void xmlCarriesTheSameClientData() {
        Map<String, Object> params = new HashMap<>();
        params.put("text", "a<b & c");
        // Reading the packed XML back gives every client field as a flat key; the text with < and
        // & comes back unchanged, which shows packing escapes it.
        HashMap<String, String> sent = XmlMapParser.parse(CommonRequestProvider.getInstance().packXmlData("getconfig", params));
        assertEquals("getconfig", sent.get("cmd"));
        assertEquals("YOUR_APP_ID", sent.get("aid"));
        assertEquals(RuntimeConfig.getTerminalUuid(), sent.get("uuid"));
        assertEquals(AiTalkInfo.getInstance(app).clientId, sent.get("caller"));
        assertEquals("1.0", sent.get("version"));
        assertFalse(sent.get("traceid").isEmpty());
        assertEquals("a<b & c", sent.get("text"));
        // The state goes with getconfig only.
        assertEquals(AiTalkInfo.getInstance(app).getSourceType(), sent.get("state"));
        // A feedback request with null parameters still packs, but without a state element.
        assertNull(XmlMapParser.parse(CommonRequestProvider.getInstance().packXmlData("feedback", null)).get("state"));
    }

    @Test
    public void xmlStatusReplies() {
        // Both SUCCESS and 000000 mark success and carry the descinfo text; any other status, such
        // as 500, gives a failed result, while a missing status or malformed XML gives null.
        assertEquals(true, OperationResultFactory.parseResult(5, "<r><status>SUCCESS</status><descinfo>ok</descinfo></r>").mSuccessful);
        assertEquals("ok", OperationResultFactory.parseResult(3, "<r><status>000000</status><descinfo>ok</descinfo></r>").mDesc);
        assertEquals(false, new OperationResultFactory().parser(23, "<r><status>500</status></r>").mSuccessful);
        assertNull(OperationResultFactory.parseResult(7, "<r><descinfo>no status</descinfo></r>"));
        assertNull(OperationResultFactory.parseResult(7, "<r><status>"));
        // Other types come back raw.
        assertEquals("<r/>", OperationResultFactory.parseResult(4, "<r/>").mResponseData);
    }
}
