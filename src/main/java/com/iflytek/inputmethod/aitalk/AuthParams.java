/*
 * Holds the key given to SpeechSession.authorize and an enabled flag, false by default.
 */
package com.iflytek.inputmethod.aitalk;

public class AuthParams {
  public boolean enabled;
  public String key;

  public AuthParams(String key) {
    this.key = key;
  }
}
