/*
 * Indexed, paged access to candidates, their text, count and cursor position.
 */
package com.iflytek.inputmethod.aitalk;

public interface CandidateSource extends Named {
    boolean hasCandidate(int index);

    Candidate getCandidate(int index);

    int getCount();

    String getTextAt(int index);

    int getPageSize();

    int getCursor();
}
