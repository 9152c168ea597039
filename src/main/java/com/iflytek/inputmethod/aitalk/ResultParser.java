package com.iflytek.inputmethod.aitalk;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Reads the online engine's results: JSON {"sn":n,"ls":last,"text":"..."}, whose text is
 * everything heard so far in the session, or plain text where the session asked for it.
 */
public final class ResultParser {
    private ResultParser() {
    }

    public static RecognizeResult parse(byte[] data, boolean isLast, boolean wpgs, int language, String cmd) {
        RecognizeResult result = parsePlain(data, isLast);
        try {
            JSONObject json = new JSONObject(result.text);
            result.text = json.optString("text");
            result.detail = json;
        } catch (JSONException e) {
            DebugLog.error("ResultParser", "not a JSON result: " + result.text);
        }
        return result;
    }

    public static RecognizeResult parsePlain(byte[] data, boolean isLast) {
        RecognizeResult result = new RecognizeResult();
        result.text = data == null ? "" : new String(data, StandardCharsets.UTF_8);
        result.detail = result.text;
        return result;
    }
}
