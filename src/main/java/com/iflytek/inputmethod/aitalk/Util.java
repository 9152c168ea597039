package com.iflytek.inputmethod.aitalk;

import java.io.Closeable;

/** Stream helpers of the calls. */
public final class Util {
  private Util() {}

  /** Closes the stream if there is one, ignoring errors. */
  public static void closeQuietly(Closeable closeable) {
    if (closeable != null) {
      try {
        closeable.close();
      } catch (Exception ignored) {
        // Ignored.
      }
    }
  }
}
