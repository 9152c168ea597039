/*
 * Names a session by id; SessionContext keys its handles by it.
 */
package com.iflytek.inputmethod.aitalk;

public class SessionHandle {
  public String id;

  public SessionHandle(String id) {
    this.id = id;
  }
}
