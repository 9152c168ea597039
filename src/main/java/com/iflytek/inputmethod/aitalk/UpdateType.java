/*
 * Three update levels, with fromCode mapping server codes to them.
 */
package com.iflytek.inputmethod.aitalk;

/**
 * 更新状态封装，包括不更新，强制更新，推荐更新
 */
public enum UpdateType
{
  /**
   * 无需更新
   */
  NoNeed,

  /**
   * 可更新
   **/
  Recommend,

  /**
   * 强制更新
   **/
  Force;

  /**
   * @param typeCode 更新类型码
   * @return 更新方式
   */
  public static UpdateType fromCode(String typeCode)
  {
    // "1" gives Recommend and "2" gives Force. Null or any other string, such as "0" or "3", gives
    // NoNeed.
    if (typeCode != null) {
      if (typeCode.equals("1")) {
        return Recommend;
      } else if (typeCode.equals("2")) {
        return Force;
      }
    }
    return NoNeed;
  }

}
