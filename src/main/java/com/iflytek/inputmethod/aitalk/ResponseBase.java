/*
 * Common fields of a session response: type, session id, success and completion flags, code and
 * description.
 */
package com.iflytek.inputmethod.aitalk;

public class ResponseBase {
  /** 会话类别 */
  public String type;
  
  public String sessionId;
  
  /** 会话是否成功 */
  public boolean success;
  
  /** 会话是否完成 */
  public boolean completed;

  /** 结果代码 */
  public String code;
  
  /** 问题描述 */
  public String description;

  public ResponseBase(String type) {
    this.type = type;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();

    builder.append("type=");
    builder.append(type);

    builder.append(",sid=");
    builder.append(sessionId);

    builder.append(",succ=");
    builder.append(success);

    builder.append(",code=");
    builder.append(code);

    builder.append(",desc=");
    builder.append(description);
    
    return builder.toString();
  }
}
