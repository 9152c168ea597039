/*
 * Carries a TextInfo header and session handles keyed by id; adding a duplicate id replaces the
 * earlier handle.
 */
package com.iflytek.inputmethod.aitalk;

import java.util.HashMap;
import java.util.Map;

public final class SessionContext {
  public TextInfo header;
  public Map<String, SessionHandle> handles = new HashMap<>();

  public final void addHandle(SessionHandle handle) {
    handles.put(handle.id, handle);
  }
}
