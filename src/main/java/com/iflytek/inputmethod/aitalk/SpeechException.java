/*
 * Wraps an ErrorDetail as a checked exception whose message joins the detail's fields and whose
 * cause is the detail's cause.
 */
package com.iflytek.inputmethod.aitalk;

public final class SpeechException extends Exception {
  public ErrorDetail detail;

  public SpeechException(ErrorDetail detail) {
    // The message is fixed here, so later changes to detail.extra don't show in getMessage.
    super("cls=" + detail.sessionClass +
        ",tag=" + detail.origin +
        ",id=" + detail.sessionId +
        ",code=" + detail.code +
        ",desc=" + detail.description +
        ",extra=" + detail.extra,
        detail.cause);

    this.detail = detail;
  }
}
