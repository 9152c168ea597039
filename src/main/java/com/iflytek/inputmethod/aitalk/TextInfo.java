/*
 * Plain holder of type, text and extra strings; SessionContext uses one as its header.
 */
package com.iflytek.inputmethod.aitalk;

public class TextInfo {
  /** 类型 */
  public String type;
  /** 备注 */
  public String text;
  public String extra;
}
