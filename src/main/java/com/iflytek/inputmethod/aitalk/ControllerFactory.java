package com.iflytek.inputmethod.aitalk;

/**
 * Makes the input engine.
 */
public final class ControllerFactory {
    public static CandidateController getController() {
        return new CandidateEngine();
    }
}
