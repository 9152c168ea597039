/*
 * Describes a speech session error: the session class and id, whether it came from the remote side
 * or locally, its code, description, cause and an optional payload; toException wraps it in a
 * SpeechException.
 */
package com.iflytek.inputmethod.aitalk;

public final class ErrorDetail {
  /** 具体的会话类 */
  String sessionClass;

  /** 来自远端还是本地 remote, local */
  public String origin;

  /** 会话ID */
  String sessionId;

  /** 错误代码 */
  public String code;

  /** 错误描述 */
  public String description;

  /** 错误原因 */
  public Throwable cause;

  /** 具体的错误负载 */
  public Object extra;

  public ErrorDetail(
      String sessionClass,
      String origin,
      String sessionId,
      String code,
      String description,
      Throwable cause) {
    this.sessionClass = sessionClass;
    this.origin = origin;
    this.sessionId = sessionId;
    this.code = code;
    this.description = description;
    this.cause = cause;
  }

  /** 错误来自远端 */
  public final boolean isRemote() {
    // A null origin or any other value, including "local", counts as not remote.
    return "remote".equals(origin);
  }

  public final SpeechException toException() {
    return new SpeechException(this);
  }

  /** Creates an ErrorDetail from local error */
  public static ErrorDetail fromLocal(
      SpeechSession session,
      String sessionId,
      String errorCode,
      Throwable cause) {
    // A null session gives a null class name; the cause must be non-null because its message
    // becomes the description.
    String sessionClass = session != null ? session.getClass().getSimpleName() : null;

    return new ErrorDetail(sessionClass, "local", sessionId, errorCode, cause.getMessage(), cause);
  }
}
