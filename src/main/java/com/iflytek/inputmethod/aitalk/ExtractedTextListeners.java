package com.iflytek.inputmethod.aitalk;

import java.util.ArrayList;
import java.util.List;

/**
 * The registered extracted-text listeners, each once, in the order they were added.
 */
public final class ExtractedTextListeners implements InputBinding {
    public final List<ExtractedTextListener> listeners = new ArrayList<>();

    @Override
    public void addExtractedTextListener(ExtractedTextListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeExtractedTextListener(ExtractedTextListener listener) {
        listeners.remove(listener);
    }
}
