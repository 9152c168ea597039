/*
 * Fetches remote configuration on a periodic alarm and applies the reply. onAlarm checks the
 * action, the network and the time since the last request before calling requestConfig.
 * requestConfig builds a protobuf request from the common base, a type list and an optional cached
 * unique id, queues it through RequestManager and records the send time. configListener handles
 * the reply: it replaces the environment's tag groups with the returned domain-to-IP lists, pushes
 * them to the HTTP DNS service via updateTrustedIps, and hands any config entries to ConfigParser.
 * The environment's tag list is the state shared between the listener and updateTrustedIps.
 */
package com.iflytek.inputmethod.aitalk;

import android.content.Context;

import com.iflytek.inputmethod.blc.net.httpdns.HttpDnsFactory;
import com.iflytek.inputmethod.blc.net.listener.RequestListener;
import com.iflytek.inputmethod.blc.net.manager.RequestHelper;
import com.iflytek.inputmethod.blc.net.manager.RequestManager;
import com.iflytek.inputmethod.blc.net.request.BlcPbRequest;
import com.iflytek.inputmethod.blc.pb.nano.CommonProtos;
import com.iflytek.inputmethod.blc.pb.nano.GetConfigProtos;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class ConfigFetcher {
  public static ConfigFetcher instance;

  /** 应用上下文 */
  private Context context;

  /**
   * Shared AiTalkInfo whose tag list configListener rewrites and updateTrustedIps reads.
   */
  public AiTalkInfo environment;

  /** 高峰期内推迟到此时间后再获取配置 */
  public long rushDelayUntil;

  /** 两次获取配置之间的随机间隔（毫秒） */
  public long randomInterval;

  public ConfigFetcher(Context context) {
    // Only the application context is kept, so the fetcher holds no activity or service context.
    this.context = context.getApplicationContext();

    environment = AiTalkInfo.getInstance(this.context);
  }

  public void onAlarm(String action) {
    // Both delay fields are cleared on every alarm, whatever the action.
    randomInterval = 0;
    rushDelayUntil = 0;

    if ("BlcAlarmManager.getConfig".equals(action)) {
      if (DebugLog.isEnabled()) {
        DebugLog.d("AssistHandler", "getConfig: " + environment.getDeviceInfo());
      }

      if (NetworkUtils.isNetworkAvailable(context)) {
        // The interval is in minutes; values outside 30..720 fall back to 720, so 10 becomes 720
        // minutes, 43,200,000 ms.
        int requestInterval = RuntimeConfig.getConfigIntervalMinutes();

        if (requestInterval < 30 || requestInterval > 720) {
          requestInterval = 720;
        }

        // 请求到的时间的时间戳与当前时间进行比较如果时差是不是和请求的间隔一样长,如果一样再去请求
        long lastRequestConfigTime = RuntimeConfig.getLastConfigTime();

        long interval = requestInterval * 60000L;

        // isExpired uses the absolute difference, so a stored time far enough in the future also
        // triggers a request.
        if (TimeUtils.isExpired(
            lastRequestConfigTime, System.currentTimeMillis(), interval)) {
          requestConfig("alarm");
        }
      }
    }
  }

  /**
   * settingType goes into the common base of the request; the config type list is fixed.
   */
  void requestConfig(String settingType) {
    int[] configType = {0};
    GetConfigProtos.GetConfigRequest getConfigRequest = new GetConfigProtos.GetConfigRequest();

    getConfigRequest.base = CommonRequestProvider.getInstance().getCommonProtos(settingType);

    // 参数类型
    GetConfigProtos.Param param = new GetConfigProtos.Param();

    StringBuilder strBuilder = new StringBuilder();

    // The loop runs once over the single type 0, producing "0,"; the trailing comma is then cut,
    // so param.type is "0".
    for (int i = 0; i <= 0; i++) {
      strBuilder.append(configType[i]);
      strBuilder.append(",");
    }

    int len = strBuilder.length();

    param.type = strBuilder.substring(0, len - 1);
    strBuilder.delete(0, len);

    getConfigRequest.param = param;

    // pbbody请求
    BlcPbRequest.Builder builder = new BlcPbRequest.Builder();

    CommonProtos.Entry[] extra = null;
    // The unique id is attached as an extra only when a cached token exists; otherwise extras stay
    // null.
    String uniqueId = AiTalkInfo.getInstance(context).readCachedToken();

    if (uniqueId != null) {
      extra = RequestHelper.buildExtra("unique_id", uniqueId);
    }

    getConfigRequest.base.extras = extra;

    if (DebugLog.isEnabled()) {
        // With debug logging on, the URL base is switched to the test endpoint before it is read
        // below.
        RuntimeConfig.setUrlBase("http://configtest.example/do.aspx");
    }

    // The reply is handled asynchronously by configListener; only its onSuccess does any work.
    builder.url(RuntimeConfig.getUrlBase())
        .listener(configListener)
        .body(getConfigRequest)
        .version("3.1")
        .operionType(36)
        .cmd("1016");

    RequestManager.addRequest(builder.build());

    if (DebugLog.isEnabled()) {
      DebugLog.d("unique_id", "builder" + builder.toString() + "pbbody" + getConfigRequest.toString());
    }

    // The time is recorded once the request is queued, not when a reply arrives.
    RuntimeConfig.setLastGetConfigTime(System.currentTimeMillis());
  }

  private RequestListener<GetConfigProtos.GetConfigResponse> configListener =
      new RequestListener<GetConfigProtos.GetConfigResponse>() {
        @Override
        public void onComplete(long resultId) {}

        @Override
        public void onError(RequestError error, long resultId) {}

        @Override
        public void onSuccess(GetConfigProtos.GetConfigResponse response, long resultId) {
          if (response instanceof GetConfigProtos.GetConfigResponse) {
            if (response.base != null) {
              CommonProtos.CommonResponse commonResponse = response.base;

              if (commonResponse != null) {
                CommonProtos.Host[] hosts = commonResponse.serverHosts;

                // The tag list is cleared only when hosts are present, so a reply without hosts
                // keeps the previous groups.
                if (hosts != null && hosts.length > 0) {
                  environment.clearTagList();

                  int length = hosts.length;

                  for (int i = 0; i < length; i++) {
                    CommonProtos.Host host = hosts[i];
                    // split drops trailing empty strings: an ipList of only commas gives an empty
                    // array and that host is skipped, while an empty ipList still gives one empty
                    // entry.
                    String[] ipArray = host.ipList.split(",");

                    if (ipArray.length > 0) {
                      List<String> ips = new ArrayList<String>();

                      for (String ip : ipArray) {
                        ips.add(ip);
                      }

                      TagGroup tagGroup = new TagGroup(host.domain, ips);

                      if (DebugLog.isEnabled()) {
                        DebugLog.i("AssistHandler", "commonResponse.getServerHosts, domain = " +
                            host.domain + ", ips = " + ips);
                      }

                      environment.addTagGroup(tagGroup);
                    }
                  }

                  // Called once after all groups are added, so the DNS service receives the
                  // complete new map.
                  updateTrustedIps();
                }
              }
            }

            // Config entries are parsed whether or not hosts were present.
            if (response.config != null && response.config.length > 0) {
              ConfigParser.parseConfigs(
                  "OperationResultFactory",
                  new TreeMap<>(),
                  new TreeMap<>(),
                  response.config);
            }
          }
        }
      };

  /**
   * Only when getHttpDns() returns 1 does it build a domain-to-IP map from the environment's tag
   * groups and install it as the trusted IP map of the chosen HTTP DNS service; any other value
   * only logs.
   */
  final void updateTrustedIps() {
    if (RuntimeConfig.getHttpDns() != 1) {
      if (DebugLog.isEnabled()) {
        DebugLog.d("AssistHandler", "http_dns blc closed");
      }
    } else {
      if (DebugLog.isEnabled()) {
        DebugLog.d("AssistHandler", "http_dns blc open");
      }

      List<TagGroup> tags = environment.getTagList();
      Map<String, List<String>> trustedIps = new HashMap<String, List<String>>();

      if (tags != null) {
        Iterator<TagGroup> iter = tags.iterator();

        while (iter.hasNext()) {
          TagGroup tagGroup = iter.next();

          if (tagGroup != null) {
            // Null groups are skipped; a later group with the same name replaces an earlier one in
            // the map.
            trustedIps.put(tagGroup.name, tagGroup.values);
          }
        }
      }

      // 切换httpdns
      boolean iflytekDns;

      // The service flag is true for any switch value other than 1 and false only for 1.
      if (RuntimeConfig.getHttpDnsSwitch() != 1) {
        if (DebugLog.isEnabled()) {
          DebugLog.i("HttpDnsHelper", "use iflytek httpdns");
        }
        iflytekDns = true;
      } else {
        if (DebugLog.isEnabled()) {
          DebugLog.i("HttpDnsHelper", "use aliyun httpdns");
        }
        iflytekDns = false;
      }

      HttpDnsFactory.getService(context, iflytekDns).setTrustIpMap(trustedIps);
    }
  }
}
