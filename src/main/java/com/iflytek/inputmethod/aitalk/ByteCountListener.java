package com.iflytek.inputmethod.aitalk;

/** Told the size of each message a call sends or receives. */
public interface ByteCountListener {
  void onBytesWritten(int bytesCount);

  void onBytesRead(int bytesCount);
}
