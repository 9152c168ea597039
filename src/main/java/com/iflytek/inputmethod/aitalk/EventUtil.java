package com.iflytek.inputmethod.aitalk;

/**
 * Ids passed to BasePanel.notifyInputDataChanged.
 */
public final class EventUtil {
    /**
     * Set when the engine's candidates changed.
     */
    public static final long CANDIDATE_EVENT = 1L;

    public static boolean isCandidateEvent(long id) {
        return (id & CANDIDATE_EVENT) != 0;
    }
}
