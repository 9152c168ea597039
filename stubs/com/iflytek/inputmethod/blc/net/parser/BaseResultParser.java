/*
 * Stand-in for the request library's reply parser type (not available).
 */
package com.iflytek.inputmethod.blc.net.parser;

import com.iflytek.inputmethod.blc.entity.BasicInfo;

public interface BaseResultParser {
    BasicInfo parser(int type, String responseData);
}
