package com.iflytek.inputmethod.aitalk;

public final class CommandExecutor {
    public CandidateSource2 candidates;
    public CandidateController composingBuffer;
    public StateController connection;
    public SpeechInputController speechController;
    public InputStrategy strategy;
    public ImeHost host;
    public EditorState selectionTracker;

    public final void refreshInputStrategy() {
        // Does nothing while host or connection is null, leaving any earlier strategy in place.
        if (this.host != null && this.connection != null) {
            ImeHost host = this.host;
            StateController stateController = this.connection;
            // SDK versions above 8 always get the modern strategy. The traditional-device check
            // applies only at 8 and below.
            if (DeviceUtils.getSdkVersion() > 8) {
                this.strategy = new ModernInputStrategy(host, stateController);
            } else if (DeviceUtils.isTraditionalDevice()) {
                this.strategy = new TraditionalInputStrategy(host, stateController);
            } else {
                this.strategy = new LegacyInputStrategy(host, stateController);
            }
        }
    }

    /**
     * Shared by commands -1201 and -1062.
     */
    final void requestFinish() {
        this.connection.onKeyPress(PanelRegistry.VERSION_9_12_0);
    }

    final SpeechInputController getSpeechController() {
        // Built once, on first call, from the host and selectionTracker current at that time, and
        // reused afterwards.
        if (this.speechController == null) {
            this.speechController = new SpeechInputController(this.host, this.selectionTracker, this);
            // The editor was started before the controller existed.
            this.speechController.onStartInputView(this.strategy == null ? null : this.strategy.editorInfo);
        }
        return this.speechController;
    }
}
