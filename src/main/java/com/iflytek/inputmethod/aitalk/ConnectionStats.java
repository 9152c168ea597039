package com.iflytek.inputmethod.aitalk;

import java.net.InetAddress;
import java.util.List;

/**
 * Timestamps of one connection's stages, the resolved addresses and the resulting error.
 */
public final class ConnectionStats {
  /** 调用 Id */
  public String id;

  /** 调用开始时间 */
  public long callStart;

  /** DNS解析开始时间 */
  public long dnsStart;

  /** DNS解析结束时间 */
  public long dnsEnd;

  /** DNS解析得到的地址 */
  public List<InetAddress> addresses;

  /** 连接结束时间 */
  public long connectEnd;

  /** 建立连接时间 */
  public long openTime;

  /** 连接失败时间 */
  public long failTime;

  /** 错误代码 */
  public String errorCode;

  /** 错误消息 */
  public String errorMessage;
}
