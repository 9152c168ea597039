/*
 * Stand-in for the request library's version-check messages (not available).
 */
package com.iflytek.inputmethod.blc.update;

import com.iflytek.inputmethod.blc.pb.nano.CommonProtos;
import com.iflytek.inputmethod.blc.pb.nano.PbMessage;

public interface CheckVersionProtos {
    /** The client's version travels in base.version. */
    final class VersionRequest extends PbMessage {
        public CommonProtos.CommonRequest base;
    }

    final class VersionResponse extends PbMessage {
        public CommonProtos.CommonResponse base;
        public UpdateInfo updateInfo;
    }

    /** needUpdate: "1" recommended, "2" forced, else none. Numbers travel as text. */
    final class UpdateInfo extends PbMessage {
        public String fileCheck = "", assistantUrl = "", assistantVersion = "", downloadCtrl = "", downloadUrl = "",
                backupDownloadUrl = "", fileSize = "", showId = "", thirdAssistant = "", updateDetail = "",
                updateInfo = "", needUpdate = "", updateVersion = "", noticeDesc = "";
    }
}
