/*
 * Stand-in for the maker's stats SDK (not available): when and whether a log type is kept.
 */
package com.iflytek.statssdk.entity.options;

public final class LogOptions {
    public final int timelyStrategy;
    public final int logSwitch;
    public final int importanceStrategy;

    private LogOptions(Builder builder) {
        timelyStrategy = builder.timelyStrategy;
        logSwitch = builder.logSwitch;
        importanceStrategy = builder.importanceStrategy;
    }

    public static final class Builder {
        private int timelyStrategy;
        private int logSwitch = 1;
        private int importanceStrategy;

        public Builder setTimelyStrategy(int strategy) {
            timelyStrategy = strategy;
            return this;
        }

        public Builder setLogSwitch(int logSwitch) {
            this.logSwitch = logSwitch;
            return this;
        }

        public Builder setImportanceStrategy(int strategy) {
            importanceStrategy = strategy;
            return this;
        }

        public LogOptions build() {
            return new LogOptions(this);
        }
    }
}
