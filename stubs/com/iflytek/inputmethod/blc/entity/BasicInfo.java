/*
 * Stand-in for the request library's result entity (not available).
 */
package com.iflytek.inputmethod.blc.entity;

public class BasicInfo {
    public int mType;
    public long mRequestId;
    public boolean mSuccessful;
    public String mDesc;
    public String mResponseData;
}
