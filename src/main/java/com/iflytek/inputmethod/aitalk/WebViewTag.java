/*
 * Empty marker interface; implementing it adds no methods or behaviour.
 */
package com.iflytek.inputmethod.aitalk;

public interface WebViewTag {

}
