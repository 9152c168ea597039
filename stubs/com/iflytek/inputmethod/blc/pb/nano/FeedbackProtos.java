/*
 * Stand-in for the request library's feedback messages (not available).
 */
package com.iflytek.inputmethod.blc.pb.nano;

public interface FeedbackProtos {
    final class FeedbackRequest extends PbMessage {
        public CommonProtos.CommonRequest base;
        public Param param;
    }

    final class Param extends PbMessage {
        public String info = "", type = "", contact = "", mode = "";
    }

    final class FeedbackResponse extends PbMessage {
        public CommonProtos.CommonResponse base;
    }
}
