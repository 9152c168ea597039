/*
 * Process-wide singleton that describes this client. It inherits device, version, screen and
 * network details from BaseClientInfo and adds an app key, a channel, a client id and a list of
 * tag groups. Several getters replace or gate the inherited values. The Android id is returned
 * only after the privacy policy is authorized, and the uid comes from RuntimeConfig rather than
 * from the device.
 */
package com.iflytek.inputmethod.aitalk;

import android.content.Context;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入打点的客户端信息
 */
public final class AiTalkInfo extends BaseClientInfo implements TagProvider
{
  /**
   * 用于区分客户端
   */
  public String appKey = "";
  /**
   * 渠道号
   */
  public String channel = "";
  /**
   * 客户端id
   */
  public String clientId;
  /**
   * 标签数据
   */
  private List<TagGroup> tagList;
  /**
   * AiTalkInfo单例
   */
  private static AiTalkInfo instance;
  /**
   * 保存Context用于多种操作
   */
  private Context context;
  private String cachedValue = null;

  /**
   * Private, so instances come only from getInstance. It keeps the application context rather than
   * the caller's, so the singleton does not hold on to an Activity.
   */
  private AiTalkInfo(Context context)
  {
    super(context);
    this.context = context.getApplicationContext();
  }

  /**
   * 获取AiTalkInfo的单例
   *
   * @param context 上下文
   * @return 单例AiTalkInfo实例
   */
  public static synchronized AiTalkInfo getInstance(Context context)
  {
    // Only the first caller's context is used; later calls return the existing instance and ignore
    // their argument. Synchronization stops two threads from both seeing null and building two
    // instances.
    if (instance == null) {
      instance = new AiTalkInfo(context.getApplicationContext());
    }
    return instance;
  }

  @Override
  public String getSourceType()
  {
    return super.getSourceType();
  }

  @Override
  public String getAndroidId()
  {
    // Until RuntimeConfig reports the privacy policy as authorized, this returns an empty string
    // and never runs the inherited lookup.
    return RuntimeConfig.isPrivacyPolicyAuthorized() ? super.getAndroidId() : "";
  }

  @Override
  public String getUid()
  {
    return RuntimeConfig.getTerminalUid();
  }

  @Override
  public List<TagGroup> getTagList()
  {
    return tagList;
  }

  @Override
  public int getNetworkType()
  {
    return super.getNetworkType();
  }

  @Override
  public String getConnectionName()
  {
    return super.getConnectionName();
  }

  @Override
  public String getAppVersion()
  {
    return super.getVersionName();
  }

  @Override
  public String getPlatform()
  {
    return "android";
  }

  @Override
  public String getDeviceInfo()
  {
    return super.getDeviceInfo();
  }

  public String getOperatorName()
  {
    // The string half of the pair is returned after OperatorUtils.resolveOperator has been given
    // the same pair object.
    Pair<Integer, String> pair = OperatorUtils.getOperatorInfo(context);
    OperatorUtils.resolveOperator(pair);
    return pair.second;
  }

  @Override
  public void addTagGroup(TagGroup group)
  {
    // The list is created on the first add, so getTagList returns null until a group is added.
    // clearTagList empties the list but leaves it non-null.
    if (tagList == null)
      tagList = new ArrayList<TagGroup>();
    tagList.add(group);
  }

  @Override
  public void clearTagList()
  {
    if (tagList != null)
      tagList.clear();
  }
}
