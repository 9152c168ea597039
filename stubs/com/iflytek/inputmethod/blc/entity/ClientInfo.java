/*
 * Stand-in for the request library's client description (not available).
 */
package com.iflytek.inputmethod.blc.entity;

public class ClientInfo {
    public String mAppId, mUid, mImei, mMac, mImsi, mOsid, mUserAgent, mVersion, mChannelId, mCaller, mCpuSerial,
            mAndroidId, mMobileCellInfo, mState, mUserId, mSid, mAllApnType, mBundleInfo, mUuid, mUniqueId;
}
