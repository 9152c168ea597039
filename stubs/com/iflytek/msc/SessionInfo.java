package com.iflytek.msc;

/**
 * Stand-in for the maker's native speech SDK: what a session begin reports besides its handle.
 */
public class SessionInfo {
    public int errorcode;
}
