/*
 * Lazily builds one shared ClientConfig from its builder defaults, using double-checked locking so
 * concurrent first callers still share a single instance.
 */
package com.iflytek.inputmethod.aitalk;

/**
 * HttpClient的静态成员
 */
public class ClientHolder
{
  /**
   * HttpClient
   */
  private static volatile ClientConfig clientInstance;

  /**
   * 获取HttpClient的实例
   *
   * @return HttpClient实例
   */
  public static ClientConfig getClient()
  {
    // The unlocked check skips locking once the config exists. Because the field is volatile,
    // readers see the fully built object.
    if (clientInstance == null) {
      synchronized (ClientHolder.class) {
        // Checked again under the lock because another thread may have built the config while this
        // one waited.
        if (clientInstance == null) {
          clientInstance = new ClientConfig.Builder().build();
        }
      }
    }
    return clientInstance;
  }
}
