/*
 * Holds the collaborators that keyboard and speech commands act on, and builds two of them on
 * demand: refreshInputStrategy picks an input strategy from the platform level and device type,
 * and getSpeechController creates the speech controller on first use. The fields are public and
 * filled in from outside, so showDigitPanel needs stateController to be set first.
 */
package com.iflytek.inputmethod.aitalk;

public final class CommandExecutor {
    public CandidateSourceHolder candidates;
    public CandidateController engine;
    public StateController stateController;
    public SpeechInputController speechController;
    public InputStrategy strategy;
    public ImeHost host;
    public EditorState selectionTracker;

    public final void refreshInputStrategy() {
        // Does nothing while host or stateController is null, leaving any earlier strategy in
        // place.
        if (this.host != null && this.stateController != null) {
            // API levels above 8 get the modern strategy. At 8 or below, traditional devices get
            // their own strategy and all others get the legacy one.
            if (DeviceUtils.getSdkVersion() > 8) {
                this.strategy = new ModernInputStrategy(this.host, this.stateController);
            } else if (DeviceUtils.isTraditionalDevice()) {
                this.strategy = new TraditionalInputStrategy(this.host, this.stateController);
            } else {
                this.strategy = new LegacyInputStrategy(this.host, this.stateController);
            }
        }
    }

    final void showDigitPanel() {
        this.stateController.onKeyPress(PanelRegistry.MODE_DIGIT);
    }

    /**
     * The controller is created once and reused, so later calls return the same instance without
     * calling onStartInputView again.
     */
    final SpeechInputController getSpeechController() {
        if (this.speechController == null) {
            this.speechController = new SpeechInputController(this.host, this.selectionTracker, this);
            // The editor was started before the controller existed.
            this.speechController.onStartInputView(this.strategy == null ? null : this.strategy.editorInfo);
        }
        return this.speechController;
    }
}
