package com.iflytek.inputmethod.aitalk;

/**
 * The input engine's current candidates, as the command handler reads them.
 */
public interface CandidateSourceHolder {
    CandidateSource getSource();
}
