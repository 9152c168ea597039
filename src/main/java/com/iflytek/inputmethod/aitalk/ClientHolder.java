package com.iflytek.inputmethod.aitalk;

/**
 * HttpClient的静态成员
 */
public class ClientHolder
{
  /**
   * HttpClient
   */
  private static volatile HttpClient clientInstance;

  /**
   * 获取HttpClient的实例
   *
   * @return HttpClient实例
   */
  public static HttpClient getClient()
  {
    if (clientInstance == null) {
      synchronized (ClientHolder.class) {
        if (clientInstance == null) {
          clientInstance = new HttpClient.Builder().build();
        }
      }
    }
    return clientInstance;
  }
}
