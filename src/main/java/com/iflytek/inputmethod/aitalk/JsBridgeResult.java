/*
 * Holds a bridge reply's code and message as ready-made JavaScript literals and joins them into
 * one object text for the page.
 */
package com.iflytek.inputmethod.aitalk;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsBridgeResult {
    private String code;
    private String message;

    public JsBridgeResult() {
        code = JSONObject.quote("OK");
        message = JSONObject.quote("OK");
    }

    public JsBridgeResult(String code, String message) {
        this.code = JSONObject.quote(code);
        this.message = JSONObject.quote(message);
    }

    public JsBridgeResult(String code, JSONArray message) {
        this.code = JSONObject.quote(code);
        // The array goes in as its JSON text and a boolean as true or false, so neither is quoted.
        this.message = message.toString();
    }

    public JsBridgeResult(String code, boolean message) {
        this.code = JSONObject.quote(code);
        this.message = String.valueOf(message);
    }

    public final String toJson() {
        // Keys are not quoted: the default reply gives {code:"OK",message:"OK"}, and a false
        // boolean message gives message:false.
        return "{code:" + code + ",message:" + message + "}";
    }
}
