package com.iflytek.inputmethod.aitalk;

import java.util.ArrayList;
import java.util.List;

/**
 * One segment of a recognition result, as a list of words.
 */
public final class RecognitionSegment {
    public final List<RecognitionWord> words = new ArrayList<>();
}
