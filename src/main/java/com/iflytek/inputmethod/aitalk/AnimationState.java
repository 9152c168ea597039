/*
 * The three states of a progress bar run; ProgressView.transitionTo decides which moves between
 * them are allowed.
 */
package com.iflytek.inputmethod.aitalk;

/**
 * 状态
 */
enum AnimationState {
    idle, waiting, finishing
}
