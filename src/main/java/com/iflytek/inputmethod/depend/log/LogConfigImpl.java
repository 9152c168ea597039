/*
 * Supplies the stats SDK with its logging setup through initConfig, which the SDK calls while
 * initializing. initConfig fills in version, app id, channel and debug flag, using one AiTalkInfo
 * lookup per field and DebugLog. It then registers binary log types, then text-log options in two
 * passes, and finally sets the validity period and the uid-tagged type. Every setting goes into
 * the passed ILogConfiguration, and the class holds no state besides one constant. The two options
 * passes write disjoint keys, so no key set in the first pass is overwritten by the second.
 */
package com.iflytek.inputmethod.depend.log;

import android.content.Context;
import android.util.Pair;

import com.iflytek.inputmethod.aitalk.AiTalkInfo;
import com.iflytek.inputmethod.aitalk.DebugLog;
import com.iflytek.statssdk.entity.options.LogOptions;
import com.iflytek.statssdk.entity.options.LogStructure;
import com.iflytek.statssdk.interfaces.ILogConfig;
import com.iflytek.statssdk.interfaces.ILogConfiguration;

public class LogConfigImpl implements ILogConfig {
    //crash日志上报策略
    private static final int CRASH_TIME_STRATEGY = 1;

    /**
     * SDK在初始化时获取配置的入口
     */
    @Override
    public void initConfig(Context context, ILogConfiguration config) {
        //VERSION NAME
        config.setVersionName(AiTalkInfo.getInstance(context).getVersionName());
        // The channel id comes from AiTalkInfo's operator name rather than from any value in this
        // class.
        config.setAppId("YOUR_APP_ID");
        //如果需要关闭硬件信息采集，则关闭此开关
        config.setHardwareInfoEnable(false);
        //设置渠道号
        config.setChannelId(AiTalkInfo.getInstance(context).getOperatorName());
        //根据aitalk的debugmode进行设置
        config.setDebugMode(DebugLog.isDebugMode());

        //BIN类型日志的配置
        initBinLogTypes(config);
        //文本类型常用场景的配置
        initBaseControlScene(config);
        //特殊场景的配置
        initIndividualControlScene(config);

        // The validity period of 5 days is handed to the SDK after all types and options exist; no
        // code here removes stored logs itself.
        config.setLogValidityDays(5);

        //如果需要针对某个特殊类型的日志，打上uid信息，就在这里进行添加
        config.addNeedUidEventType("oplog");
    }

    /**
     * Bin类型的日志需要在这里进行配置，包括协议码，gzip标志位，日志级别等
     */
    private void initBinLogTypes(ILogConfiguration config) {
        // Types fall into groups by the values passed: brlog and procmlog use (1, true, 0) with no
        // pair, and adbacklog uses (1, false, 0) with no pair. Of the types registered here,
        // x-input, chatmsg, x-ee, x-vee, x-spread, x-input-keyword, imethemesearchlog and loclog
        // also get LogOptions in initBaseControlScene; brlog, procmlog, adbacklog, lifelog and
        // labelreglog get none in this class.
        config.addLogType("brlog", new LogStructure("brlog", 1, true, 0, null));
        config.addLogType("procmlog", new LogStructure("procmlog", 1, true, 0, null));

        // x-input, chatmsg, x-ee, x-vee and x-input-keyword share (4, true, 1) and differ only in
        // the pair: (true, 2), (true, 1), (false, 1), (false, 2) and (true, 1) respectively.
        config.addLogType("x-input", new LogStructure("x-input", 4, true, 1, Pair.create(true, 2)));

        config.addLogType("chatmsg", new LogStructure("chatmsg", 4, true, 1, Pair.create(true, 1)));

        config.addLogType("x-ee", new LogStructure("x-ee", 4, true, 1, Pair.create(false, 1)));

        config.addLogType("x-vee", new LogStructure("x-vee", 4, true, 1, Pair.create(false, 2)));
        // x-spread is the only type registered with 2 as its second argument and false with a
        // non-null pair in the 4-group style.
        config.addLogType("x-spread", new LogStructure("x-spread", 2, false, 1, Pair.create(true, 1)));

        config.addLogType("x-input-keyword", new LogStructure("x-input-keyword",
                4, true, 1, Pair.create(true, 1)));
        config.addLogType("imethemesearchlog", new LogStructure("imethemesearchlog",
                1, true, 0, Pair.create(true, 1)));
        config.addLogType("adbacklog", new LogStructure("adbacklog", 1, false, 0, null));
        //loclog
        config.addLogType("loclog", new LogStructure("loclog", 1, false,
                0, Pair.create(true, 1)));
        // lifelog and labelreglog carry exactly the same values as loclog, but only loclog is
        // given options later.
        config.addLogType("lifelog", new LogStructure("lifelog", 1, false,
                0, Pair.create(true, 1)));
        config.addLogType("labelreglog", new LogStructure("labelreglog", 1, false,
                0, Pair.create(true, 1)));
    }

    /**
     * 文本类型的日志在这里统一进行开关和相关时机的配置
     */
    private void initBaseControlScene(ILogConfiguration config) {
        // A builder with no setters yields the SDK's default options, which oplog, asrerrorlog,
        // x-spread and oplog_speechdoutu all use.
        config.addLogOptions("oplog",
                new LogOptions.Builder().build());
        config.addLogOptions("oplog_rt",
                new LogOptions.Builder().setTimelyStrategy(1).build());
        // Switch 0 is set for statlog and its sub-keys statlog_dianhua and statlog_enginrestime,
        // and for oplog_expression; switch 1 for x-ee_fangyan and the two oplog_bundle keys.
        config.addLogOptions("statlog",
                new LogOptions.Builder().setLogSwitch(0).build());
        // monitorlog and apmlog are the only keys using importance 3.
        config.addLogOptions("monitorlog",
                new LogOptions.Builder().setImportanceStrategy(3)
                        .setTimelyStrategy(1).build());
        config.addLogOptions("newuserlog",
                new LogOptions.Builder().setTimelyStrategy(1).build());
        // Timely strategy 3 is shared by x-input, chatmsg, x-ee, x-ee_fangyan, x-vee and
        // imethemesearchlog; errorlog alone uses 4.
        config.addLogOptions("x-input",
                new LogOptions.Builder().setTimelyStrategy(3).build());
        config.addLogOptions("chatmsg",
                new LogOptions.Builder().setTimelyStrategy(3).build());
        config.addLogOptions("x-ee",
                new LogOptions.Builder().setTimelyStrategy(3).build());
        // x-ee_fangyan exists only as an options key; initBinLogTypes registers no structure under
        // this name.
        config.addLogOptions("x-ee_fangyan",
                new LogOptions.Builder().setLogSwitch(1).setTimelyStrategy(3).build());
        config.addLogOptions("x-vee",
                new LogOptions.Builder().setTimelyStrategy(3).build());
        config.addLogOptions("asrerrorlog",
                new LogOptions.Builder().build());
        config.addLogOptions("errorlog",
                new LogOptions.Builder().setImportanceStrategy(2)
                        .setTimelyStrategy(4).build());
        config.addLogOptions("x-spread",
                new LogOptions.Builder().build());
        config.addLogOptions("apmlog",
                new LogOptions.Builder().setTimelyStrategy(2)
                        .setImportanceStrategy(3).build());
        config.addLogOptions("x-input-keyword",
                new LogOptions.Builder().setTimelyStrategy(2).build());
        config.addLogOptions("imethemesearchlog",
                new LogOptions.Builder().setTimelyStrategy(3).build());
        config.addLogOptions("loclog",
                new LogOptions.Builder().setTimelyStrategy(2).setImportanceStrategy(1).build());
    }

    /**
     * 文本类型的日志中需要特殊控制的日志在这里进行控制
     */
    private void initIndividualControlScene(ILogConfiguration config) {
        // These keys are suffixed variants of statlog, oplog and monitorlog, and each is added as
        // its own key with its own options.
        config.addLogOptions("statlog_dianhua",
                new LogOptions.Builder().setLogSwitch(0).build());
        config.addLogOptions("statlog_enginrestime",
                new LogOptions.Builder().setLogSwitch(0).build());
        config.addLogOptions("oplog_bundletime",
                new LogOptions.Builder().setLogSwitch(1).build());
        config.addLogOptions("oplog_bundleanalyze",
                new LogOptions.Builder().setLogSwitch(1).build());
        config.addLogOptions("oplog_expression",
                new LogOptions.Builder().setLogSwitch(0).build());
        config.addLogOptions("oplog_notice_rt",
                new LogOptions.Builder().setTimelyStrategy(1)
                        .setImportanceStrategy(1).build());
        config.addLogOptions("oplog_settle",
                new LogOptions.Builder().setTimelyStrategy(1)
                        .setImportanceStrategy(1).build());
        config.addLogOptions("oplog_impt",
                new LogOptions.Builder().setImportanceStrategy(1).build());
        config.addLogOptions("oplog_rt_sec_impt",
                new LogOptions.Builder().setTimelyStrategy(1)
                        .build());

        config.addLogOptions("monitorlog_speech",
                new LogOptions.Builder().setImportanceStrategy(2)
                        .setTimelyStrategy(2).build());
        config.addLogOptions("monitorlog_speech_e",
                new LogOptions.Builder().setImportanceStrategy(2)
                        .setTimelyStrategy(1).build());
        // crashlognew uses the same importance 2, timely 1 pair as monitorlog_speech_e and
        // oplog_recovery.
        config.addLogOptions("crashlognew",
                new LogOptions.Builder().setImportanceStrategy(2)
                        .setTimelyStrategy(1).build());
        config.addLogOptions("oplog_speechdoutu",
                new LogOptions.Builder().build());
        config.addLogOptions("oplog_recovery",
                new LogOptions.Builder().setImportanceStrategy(2)
                        .setTimelyStrategy(1).build());
    }
}
