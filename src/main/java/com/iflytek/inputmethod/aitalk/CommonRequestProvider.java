/*
 * Builds the common client parameters for outgoing requests in two forms: a protobuf CommonRequest
 * and an XML request string. Both paths first call fillClientInfo, which refreshes one lazily
 * created ClientInfo from RuntimeConfig and AiTalkInfo, and then copy that object's fields out.
 * init must run before either path, because fillClientInfo and getChannelId pass the stored
 * application context to AiTalkInfo.getInstance. The provider is a lazily created singleton and
 * its ClientInfo is shared across calls. Each build therefore overwrites the per-call fields and
 * fills several others only while they are empty.
 */
package com.iflytek.inputmethod.aitalk;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.inputmethod.blc.entity.ClientInfo;
import com.iflytek.inputmethod.blc.pb.nano.CommonProtos;
import com.iflytek.inputmethod.blc.pb.wrapper.ClientInfoWrapper;

import java.util.Map;
import java.util.Set;

/**
 * 添加公共请求参数配置
 */
public final class CommonRequestProvider implements ClientInfoWrapper {
    /**
     * Created by the first getInstance call and then kept in this static field.
     */
    private static CommonRequestProvider instance;
    /**
     * Application context set by init; it is null until init runs, and it is passed to every
     * AiTalkInfo.getInstance call here.
     */
    private Context context;

    public static CommonRequestProvider getInstance() {
        if (instance == null) {
            instance = new CommonRequestProvider();
        }
        return instance;
    }

    /**
     * Keeps the application context rather than the given one, so the singleton does not hold a
     * short-lived Context such as an Activity.
     */
    public final void init(Context context) {
        this.context = context.getApplicationContext();
    }

    //protobuf start
    private ClientInfo clientInfo;

    /**
     * Synchronized on this provider, the same lock fillClientInfo holds, so the shared ClientInfo
     * is created once under that lock.
     */
    private synchronized ClientInfo getClientInfo() {
        if (clientInfo == null) {
            clientInfo = new ClientInfo();
        }
        return clientInfo;
    }

    @Override
    public final String getChannelId() {
        // Reads the same operator name that fillClientInfo uses as the fallback value for
        // mChannelId.
        return AiTalkInfo.getInstance(context).getOperatorName();
    }

    @Override
    public final CommonProtos.CommonRequest getCommonProtos() {
        // Null for both arguments makes buildCommonRequest set callScene to "undefine" and
        // generate a new trace id.
        return getCommonProtos(null, null);
    }

    @Override
    public final CommonProtos.CommonRequest getCommonProtos(String callScene) {
        return getCommonProtos(callScene, null);
    }

    @Override
    public final CommonProtos.CommonRequest getCommonProtos(String callScene, String traceId) {
        return buildCommonRequest(callScene, traceId);
    }

    /**
     * Refreshes the shared ClientInfo, copies only its non-empty string fields into a new
     * CommonRequest, then sets the call scene and the trace id.
     */
    private CommonProtos.CommonRequest buildCommonRequest(String callScene, String traceId) {
        if (clientInfo == null) {
            clientInfo = getClientInfo();
        }
        // Updates uid, user id, sid, state, connection name and cached token before copying, so
        // each request carries their current values.
        fillClientInfo();
        CommonProtos.CommonRequest commonProtos = new CommonProtos.CommonRequest();
        // An empty field leaves the proto default in place. Any exception here is swallowed, so a
        // partly filled request can still be returned with its scene and trace id set.
        try {
            if (!TextUtils.isEmpty(clientInfo.mAppId)) {
                commonProtos.appId = clientInfo.mAppId;
            }
            if (!TextUtils.isEmpty(clientInfo.mUid)) {
                commonProtos.uid = clientInfo.mUid;
            }
            if (!TextUtils.isEmpty(clientInfo.mImei)) {
                commonProtos.imei = clientInfo.mImei;
            }
            if (!TextUtils.isEmpty(clientInfo.mMac)) {
                commonProtos.mac = clientInfo.mMac;
            }
            if (!TextUtils.isEmpty(clientInfo.mImsi)) {
                commonProtos.imsi = clientInfo.mImsi;
            }
            if (!TextUtils.isEmpty(clientInfo.mOsid)) {
                commonProtos.osid = clientInfo.mOsid;
            }
            if (!TextUtils.isEmpty(clientInfo.mUserAgent)) {
                commonProtos.ua = clientInfo.mUserAgent;
            }
            if (!TextUtils.isEmpty(clientInfo.mVersion)) {
                commonProtos.version = clientInfo.mVersion;
            }
            if (!TextUtils.isEmpty(clientInfo.mChannelId)) {
                // The channel id goes into the proto field df, the same name as the df element
                // that packXmlData writes.
                commonProtos.df = clientInfo.mChannelId;
            }
            if (!TextUtils.isEmpty(clientInfo.mCaller)) {
                commonProtos.caller = clientInfo.mCaller;
            }
            if (!TextUtils.isEmpty(clientInfo.mCpuSerial)) {
                commonProtos.cpu = clientInfo.mCpuSerial;
            }
            if (!TextUtils.isEmpty(clientInfo.mAndroidId)) {
                commonProtos.androidId = clientInfo.mAndroidId;
            }
            if (!TextUtils.isEmpty(clientInfo.mMobileCellInfo)) {
                commonProtos.cellId = clientInfo.mMobileCellInfo;
            }
            if (!TextUtils.isEmpty(clientInfo.mState)) {
                commonProtos.state = clientInfo.mState;
            }
            if (!TextUtils.isEmpty(clientInfo.mUserId)) {
                commonProtos.userId = clientInfo.mUserId;
            }
            if (!TextUtils.isEmpty(clientInfo.mSid)) {
                commonProtos.sid = clientInfo.mSid;
            }
            if (!TextUtils.isEmpty(clientInfo.mAllApnType)) {
                commonProtos.ap = clientInfo.mAllApnType;
            }
            if (!TextUtils.isEmpty(clientInfo.mBundleInfo)) {
                commonProtos.bundleInfo = clientInfo.mBundleInfo;
            }

        } catch (Exception e) {
            //ignore exception
        }

        // A null or empty call scene becomes the literal "undefine", so callScene is set on every
        // request.
        if (!TextUtils.isEmpty(callScene)) {
            commonProtos.callScene = callScene;
        }else {
            commonProtos.callScene = "undefine";
        }
        // Only null triggers generation. An empty traceId passed in stays empty, so the next check
        // leaves the proto traceId unset.
        if (traceId == null) {
            traceId = SparseArrayJson.createTraceId();
        }
        if (!TextUtils.isEmpty(traceId)) {
            commonProtos.traceId = traceId;
        }
        return commonProtos;
    }
    //protobuf end

    /**
     * 打包xml数据
     *
     * @param cmd   功能指令
     * @param param 扩展参数Map
     */
    @Override
    public final String packXmlData(String cmd, Map<String, Object> param) {
        if (clientInfo == null) {
            clientInfo = getClientInfo();
        }
        fillClientInfo();
        // Stays null if building or serializing throws, and callers then receive null.
        String result = null;
        XmlWriter writer = new XmlWriter();
        try {
            // The document is a request root with cmd, base and param children, in that order;
            // base holds the client fields and param holds the caller's extras.
            XmlElement request = writer.addElement("request");

            XmlElement cmdEle = request.addElement("cmd");
            cmdEle.text = cmd;

            XmlElement base = request.addElement("base");
            XmlElement paramEle = request.addElement("param");

            // Unlike the protobuf path, every base element is added even when its value is null or
            // empty.
            base.addElement("aid").text = clientInfo.mAppId;
            base.addElement("imei").text = clientInfo.mImei;
            base.addElement("imsi").text = clientInfo.mImsi;
            base.addElement("caller").text = clientInfo.mCaller;
            base.addElement("osid").text = clientInfo.mOsid;
            base.addElement("ua").text = clientInfo.mUserAgent;
            base.addElement("version").text = clientInfo.mVersion;
            base.addElement("df").text = clientInfo.mChannelId;
            base.addElement("uid").text = clientInfo.mUid;
            base.addElement("uuid").text = clientInfo.mUuid;
            base.addElement("mac").text = clientInfo.mMac;
            base.addElement("cpu").text = clientInfo.mCpuSerial;
            base.addElement("androidid").text = clientInfo.mAndroidId;
            base.addElement("cellid").text = clientInfo.mMobileCellInfo;
            // lg is read from LgParam at call time rather than from ClientInfo.
            base.addElement("lg").text = LgParam.current().toString();
            base.addElement("bundleInfo").text = clientInfo.mBundleInfo;
            base.addElement("uniqueid").text = clientInfo.mUniqueId;
            // The state element is added only for the getconfig command.
            if ("getconfig".equals(cmd)) {
                base.addElement("state").text = clientInfo.mState;
            }
            base.addElement("userid").text = clientInfo.mUserId;
            base.addElement("sid").text = clientInfo.mSid;
            base.addElement("ap").text = clientInfo.mAllApnType;
            // Each XML request gets a freshly generated trace id, and there is no argument to
            // supply one, unlike getCommonProtos.
            base.addElement("traceid").text = SparseArrayJson.createTraceId();

            // Each map entry becomes a param child named by its key. String.valueOf turns a null
            // value into the text "null". Children follow the key set's iteration order.
            if (param != null) {
                Set<String> keySet = param.keySet();
                for (String key : keySet) {
                    paramEle.addElement(key).text = String.valueOf(param.get(key));
                }
            }
            result = XmlWriterUtils.toXml(writer);
        } catch (Exception e) {
            // Failures are logged only when debug logging is enabled, with the last XmlWriterUtils
            // error first if one exists.
            if (DebugLog.isEnabled()) {
                String log = XmlWriterUtils.lastError;
                if (log != null) {
                    DebugLog.log("BLC", log);
                }
                DebugLog.log(e);
            }
        }
        return result;
    }

    /**
     * 组装到ClientInfo中
     */
    private synchronized void fillClientInfo() {
        // The first group of fields below is overwritten on every call. The later checks set a
        // field only while it is empty, so once filled it keeps its value in the shared
        // ClientInfo.
        Context context = this.context;
        clientInfo = getClientInfo();
        clientInfo.mUid = RuntimeConfig.getTerminalUid();
        clientInfo.mUserId = RuntimeConfig.getUserId();
        clientInfo.mUuid = RuntimeConfig.getTerminalUuid();
        clientInfo.mCaller = AiTalkInfo.getInstance(context).clientId;
        clientInfo.mSid = RuntimeConfig.getSid();
        clientInfo.mState = AiTalkInfo.getInstance(context).getSourceType();
        clientInfo.mAllApnType = AiTalkInfo.getInstance(context).getConnectionName();
        clientInfo.mUniqueId = AiTalkInfo.getInstance(context).readCachedToken();

        // An empty app id gets a fixed string, so later calls skip this branch.
        if (TextUtils.isEmpty(clientInfo.mAppId)) {
            AiTalkInfo.getInstance(context);
            clientInfo.mAppId = "YOUR_APP_ID";
        }
        // For IMEI, MAC and IMSI, once the privacy policy is authorized an empty value is set to
        // null; a non-empty value is left as it is.
        if (TextUtils.isEmpty(clientInfo.mImei) && RuntimeConfig.isPrivacyPolicyAuthorized()) {
            clientInfo.mImei = null;
        }
        if (TextUtils.isEmpty(clientInfo.mMac) && RuntimeConfig.isPrivacyPolicyAuthorized()) {
            clientInfo.mMac = null;
        }
        if (TextUtils.isEmpty(clientInfo.mImsi) && RuntimeConfig.isPrivacyPolicyAuthorized()) {
            clientInfo.mImsi = null;
        }
        // Platform, device info, app version and operator name are read from AiTalkInfo only while
        // empty, so the first values read are kept.
        if (TextUtils.isEmpty(clientInfo.mOsid)) {
            clientInfo.mOsid = AiTalkInfo.getInstance(context).getPlatform();
        }
        if (TextUtils.isEmpty(clientInfo.mUserAgent)) {
            clientInfo.mUserAgent = AiTalkInfo.getInstance(context).getDeviceInfo();
        }
        if (TextUtils.isEmpty(clientInfo.mVersion)) {
            clientInfo.mVersion = AiTalkInfo.getInstance(context).getAppVersion();
        }
        if (TextUtils.isEmpty(clientInfo.mChannelId)) {
            clientInfo.mChannelId = AiTalkInfo.getInstance(context).getOperatorName();
        }
        if (TextUtils.isEmpty(clientInfo.mCpuSerial)) {
            clientInfo.mCpuSerial = null;
        }
        // The Android id is read only after the privacy policy is authorized; until then it stays
        // empty and the check repeats on each call.
        if (TextUtils.isEmpty(clientInfo.mAndroidId) && RuntimeConfig.isPrivacyPolicyAuthorized()) {
            clientInfo.mAndroidId = AiTalkInfo.getInstance(context).getAndroidId();
        }
        if (TextUtils.isEmpty(clientInfo.mMobileCellInfo)) {
            clientInfo.mMobileCellInfo = null;
        }
    }
}
