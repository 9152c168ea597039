package com.iflytek.inputmethod.aitalk;

import java.util.List;

/**
 * A speech-assist result: the items it offers.
 */
public final class AssistResult {
    public List<String> items;
}
