package com.iflytek.inputmethod.aitalk;

/**
 * The kind of field speech is typed into; its name is the recognizer's scene parameter.
 */
public enum InputScene {
    whisper, sms, contact, other, graydouble, url, keyword
}
