package com.iflytek.inputmethod.aitalk;

/**
 * Tells whether a recognised text may go to the cloud as a voice command.
 */
public interface CommandTokenChecker {
    boolean canRecognizeByCloud(String text);
}
