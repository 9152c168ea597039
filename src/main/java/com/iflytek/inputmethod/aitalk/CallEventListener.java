package com.iflytek.inputmethod.aitalk;

import java.net.InetAddress;
import java.util.List;

/** Told the stages of a call's connection and the size of each frame. */
public interface CallEventListener {
  void dnsStart();

  void dnsEnd(List<InetAddress> inetAddresses);

  void connectEnd();

  void onBytesWritten(int bytesCount);

  void onBytesRead(int bytesCount);
}
