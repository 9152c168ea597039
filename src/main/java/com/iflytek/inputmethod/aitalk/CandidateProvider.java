package com.iflytek.inputmethod.aitalk;

/**
 * The input engine's current candidates, as the panels read them.
 */
public interface CandidateProvider {
    CandidateSource getCandidates();
}
