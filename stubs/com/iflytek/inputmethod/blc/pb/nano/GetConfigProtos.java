/*
 * Stand-in for the request library's config messages (not available).
 */
package com.iflytek.inputmethod.blc.pb.nano;

public interface GetConfigProtos {
    final class GetConfigRequest extends PbMessage {
        public CommonProtos.CommonRequest base;
        public Param param;
    }

    final class Param extends PbMessage {
        /** Comma-separated config types. */
        public String type = "";
    }

    final class GetConfigResponse extends PbMessage {
        public CommonProtos.CommonResponse base;
        public Config[] config = new Config[0];
    }

    final class Config extends PbMessage {
        /** "key:value;key:value". */
        public String value = "";
    }
}
