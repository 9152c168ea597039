/*
 * Stand-in for the request library's source of common request data (not available).
 */
package com.iflytek.inputmethod.blc.pb.wrapper;

import com.iflytek.inputmethod.blc.pb.nano.CommonProtos;

import java.util.Map;

public interface ClientInfoWrapper {
    String getChannelId();

    CommonProtos.CommonRequest getCommonProtos();

    CommonProtos.CommonRequest getCommonProtos(String callScene);

    CommonProtos.CommonRequest getCommonProtos(String callScene, String traceId);

    String packXmlData(String cmd, Map<String, Object> param);
}
