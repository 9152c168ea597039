/*
 * Turns a raw response into a BasicInfo. For the types in the switch, it parses the response as
 * XML into a map and reduces it to a success flag and a description. Other types and null or empty
 * responses give a BasicInfo holding the type and the raw data. parser delegates to parseResult.
 */
package com.iflytek.inputmethod.aitalk;

import com.iflytek.inputmethod.blc.entity.BasicInfo;
import com.iflytek.inputmethod.blc.net.parser.BaseResultParser;

import java.util.HashMap;

public final class OperationResultFactory implements BaseResultParser {
    @Override
    public final BasicInfo parser(int type, String responseData) {
        return OperationResultFactory.parseResult(type, responseData);
    }

    public static BasicInfo parseResult(int type, String responseData) {
        if (DebugLog.isDebugging()) {
            DebugLog.d("OperationResultFactory", "type = " + type + ", result = "
                    + responseData);
        }
        if (responseData != null && responseData.length() > 0) {
            switch (type) {
                case 3:
                case 5:
                case 7:
                case 10:
                case 11:
                case 12:
                case 23:
                    if (responseData == null || responseData.length() == 0) {
                        return null;
                    }
                    HashMap<String, String> map = XmlMapParser
                            .parse(responseData);
                    // A parse failure or a missing status returns null instead of a BasicInfo, so
                    // callers must handle null for these types.
                    if (null == map) {
                        return null;
                    }
                    String status = map.get("status");
                    if (null == status || status.length() == 0) {
                        return null;
                    }
                    BasicInfo info = new BasicInfo();
                    // Success means "success" or "000000", ignoring case; any other status, such
                    // as "error", sets mSuccessful to false.
                    info.mSuccessful = status.equalsIgnoreCase("success")
                            || status.equalsIgnoreCase("000000");
                    info.mDesc = map.get("descinfo");
                    return info;
                default:
                    break;
            }
        }
        BasicInfo info = new BasicInfo();
        info.mType = type;
        info.mResponseData = responseData;
        return info;
    }
}
