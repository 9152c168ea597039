/*
 * Stand-in for the request library's common protobuf-nano messages (not available).
 */
package com.iflytek.inputmethod.blc.pb.nano;

public interface CommonProtos {
    final class CommonRequest extends PbMessage {
        public String appId = "", uid = "", imei = "", mac = "", imsi = "", osid = "", ua = "", version = "",
                df = "", caller = "", cpu = "", androidId = "", cellId = "", state = "", userId = "", sid = "",
                ap = "", bundleInfo = "", callScene = "", traceId = "";
        public Entry[] extras = new Entry[0];
    }

    final class CommonResponse extends PbMessage {
        public String retCode = "";
        public Host[] serverHosts = new Host[0];
    }

    final class Host extends PbMessage {
        public String domain = "";
        /** Comma-separated IPs. */
        public String ipList = "";
    }

    final class Entry extends PbMessage {
        public String key = "";
        public String value = "";
    }
}
