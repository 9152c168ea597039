/*
 * Collects client and device facts once at construction: package version, a device signature built
 * from system properties, and the screen size. It exposes them through getters that subclasses
 * override. The network and Android id getters query the system on each call, while screen details
 * stay cached in fields and are rebuilt only if the screen size is still missing. The context and
 * start time are static, so every construction overwrites them for all instances, and needsRefresh
 * measures from the most recent construction.
 */
package com.iflytek.inputmethod.aitalk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.List;

/**
 * 客户端信息父类
 */
public class BaseClientInfo
{
  /**
   * 保存应用上下文
   */
  protected static Context appContext;
  /**
   * 进程开始时间
   */
  protected static long startTime;

  /**
   * 设备名
   */
  protected String deviceName = null;

  /**
   * 系统中安卓id
   */
  protected String androidId = "";

  /**
   * sessionId
   */
  protected volatile String sessionId;
  /**
   * 客户端版本名
   */
  protected String versionName;
  /**
   * 安装包路径
   */
  protected String apkPath;
  /**
   * 平台
   */
  protected String platform;

  /**
   * 手机当前连接的网络类型（wifi or 3g）
   */
  protected String networkType;
  /**
   * 设备信息
   */
  protected String deviceSignature;
  /**
   * 手机屏幕信息
   */
  protected String screenInfo;
  /**
   * 屏幕尺寸
   */
  protected String screenSize;
  /**
   * 客户端版本号
   */
  protected int versionCode;

  /**
   * Copied from DisplayMetrics in initScreenInfo; stays 0 if no metrics were available.
   */
  protected float density;

  protected int densityDpi;

  /**
   * 缓存token和上次读取的时间，减少开销
   */
  private String cachedToken;
  /**
   * Time of the last attempt to read the token files. It is 0 before any attempt, which makes the
   * first readCachedToken call read.
   */
  private long lastReadTime;

  /**
   * BaseClientInfo构造函数.初始化了appContext,startTime,apkPath,versionCode,versionName等变量
   *
   * @param context 上下文，用于获取变量
   */
  protected BaseClientInfo(Context context)
  {
    // appContext and startTime are static, so building a second instance resets both for everyone.
    appContext = context.getApplicationContext();
    startTime = System.currentTimeMillis();
    try {
      String packageName = context.getPackageName();
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
      apkPath = packageInfo.applicationInfo.sourceDir;
      versionCode = packageInfo.versionCode;
      versionName = packageInfo.versionName;
    } catch (Exception e) {
      // If the package lookup throws, the version code falls back to 0 and the version name to
      // "1.1.0", and apkPath stays null.
      versionCode = 0;
      versionName = "1.1.0";
    }
    platform = "android";

    // The format is manufacturer|model|product|ANDROID followed directly by the release; for
    // example, release 9 gives a last part of ANDROID9. initScreenInfo appends the screen size to
    // this string.
    deviceSignature =
      DeviceUtils.getSystemProperty("MANUFACTURER") + "|" + DeviceUtils.getSystemProperty("MODEL") + "|" +
        DeviceUtils.getSystemProperty("PRODUCT") + "|" + "ANDROID" + Build.VERSION.RELEASE;

    // The session id is produced inside a Runnable handed to ThreadPool.execute, so sessionId can
    // still be null right after construction. The field is volatile so the later write is visible
    // to other threads.
    ThreadPool.execute(new Runnable() {
      @Override
      public void run()
      {
        sessionId = SessionUtils.createSessionId();
      }
    });
    // Must run after deviceSignature is set, because screenInfo is built from it.
    initScreenInfo();
  }

  /**
   * 设置静态上下文变量appContext
   *
   * @param context 上下文
   */
  public static void setContext(Context context)
  {
    appContext = context.getApplicationContext();
  }

  public static Context getContext()
  {
    return appContext;
  }

  /**
   * 初始化屏幕的相关信息
   */
  private void initScreenInfo()
  {
    DisplayMetrics metrics = DeviceUtils.getDisplayMetrics(appContext);
    if (metrics != null) {
      density = metrics.density;
      densityDpi = metrics.densityDpi;
      int width = metrics.widthPixels;
      int height = metrics.heightPixels;
      // The smaller dimension always comes first so orientation does not change the result:
      // 1080x2340 and 2340x1080 both give 1080*2340.
      if (width < height) {
        screenSize = width + "*" + height;
      } else {
        screenSize = height + "*" + width;
      }
    }

    // If metrics were null, screenSize is still null, and string concatenation puts the text null
    // after the last separator.
    screenInfo = deviceSignature + "|" + screenSize;
  }

  /**
   * 返回versionName
   *
   * @return 客户端版本名
   */
  public String getVersionName()
  {
    return versionName;
  }

  /**
   * 返回平台信息
   *
   * @return 平台信息
   */
  public String getPlatform()
  {
    return platform;
  }

  /**
   * 获取连接名
   *
   * @return wifi或当前网络类型名
   */
  public String getConnectionName()
  {
    String value;
    // Stores the result in networkType as a side effect before returning it.
    if (NetworkUtils.isWifi(appContext)) {
      networkType = "wifi";
      value = networkType;
    } else {
      networkType = NetworkUtils.getNetworkTypeName(appContext);
      value = networkType;
    }
    return value;
  }

  public int getNetworkType()
  {
    // Codes: 0 when there is no active network, -1 for wifi, and otherwise the network's subtype.
    int type = 0;
    NetworkInfo networkInfo = NetworkUtils.getActiveNetworkInfo(appContext);
    if (networkInfo == null) {
      type = 0;
    } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
      type = -1;
    } else {
      type = networkInfo.getSubtype();
    }
    return type;
  }

  /**
   * 判断是否到达一天即24小时
   *
   * @return 达到为true，否则为false
   */
  public static boolean needsRefresh()
  {
    // 86400000 ms is 24 hours, so a start time 25 hours ago gives true and one 23 hours ago gives
    // false.
    return (System.currentTimeMillis() - startTime >= 86400000L);
  }

  /**
   * 返回AndroidId
   */
  public String getAndroidId()
  {
    // The secure-settings lookup is retried on every call while the value is empty. Any Throwable
    // is swallowed, so on failure the result stays empty.
    if (TextUtils.isEmpty(androidId)) {
      try {
        androidId = SettingsUtils.getSecure(appContext, "android_id");
      } catch (Throwable e) {

      }
    }
    return androidId;
  }

  /**
   * 获取设备信息，包括制造商，型号，产品名，系统版本号以及屏幕尺寸
   *
   * @return 设备信息
   */
  public String getDeviceInfo()
  {
    // A null screenSize means metrics were unavailable earlier, so screen info is rebuilt before
    // returning.
    if (screenSize == null) {
      initScreenInfo();
    }
    return screenInfo;
  }

  /**
   * 获取app版本，即versionName属性值
   *
   * @return app版本
   */
  public String getAppVersion()
  {
    return this.getVersionName();
  }

  /**
   * 获取注册来源
   */
  public String getSourceType()
  {
    // Returned unchanged if SourceUtils throws.
    String sourceType = "2";
    try {
      sourceType = String.valueOf(SourceUtils.getSourceType(appContext));
    } catch (Exception e) {

    }
    return sourceType;
  }

  /**
   * 返回标签数据
   *
   * @return 默认空
   */
  public List<TagGroup> getTagList()
  {
    // The base class has no tags; AiTalkInfo overrides this with its own list.
    return null;
  }

  public String readCachedToken() {
    // Files are read only while no token is cached and at least 24 hours have passed since the
    // last attempt. Within that window a missing token returns null without touching storage. Once
    // a token is found, every later call returns it without reading again.
    if(cachedToken==null) {
      long now = System.currentTimeMillis();
      if(now-lastReadTime<86400000L) {
        return cachedToken;
      }
      lastReadTime = now;
      cachedToken = StorageUtil.readTextFile(PathUtils.getRootDir()
              + "/android/com/iflytek/idata/.1B5A88FBE00E5E45");
      // The second path is tried only when the first read yields null.
      if (cachedToken == null) {
        cachedToken = StorageUtil.readTextFile(PathUtils.getRootDir()
                + "/msc/.2F6E2C5B63F0F83B");
      }
    }
    return cachedToken;
  }
}
