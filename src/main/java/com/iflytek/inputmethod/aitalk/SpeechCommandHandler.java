/*
 * Routes ImeMessage commands and key events from the speech and symbol panels to the editor.
 * handleCommand first lets the privacy prompt claim the message through dialogGate. If the message
 * is not intercepted, types 2, 4 and 5 are forwarded as a key, key code or cursor index through
 * keySender. Type 3 messages are dispatched by their arg code to the CommandExecutor, whose
 * engine, stateController, host and selectionTracker do the work. Selection changes and key downs
 * go straight to keySender's target.
 */
package com.iflytek.inputmethod.aitalk;

import android.content.Context;
import android.content.Intent;

import com.iflytek.inputmethod.wear.LauncherSettingsActivity;
import com.iflytek.statssdk.Logger;

import java.util.HashMap;

public final class SpeechCommandHandler implements CommandListener, KeyListener {
    /**
     * The executor starts with every collaborator field null, so those fields must be assigned
     * before any type 3 command that uses them arrives.
     */
    public CommandExecutor executor = new CommandExecutor();
    /**
     * Its target receives forwarded chars, key codes, cursor indices, selection ranges and
     * input-type updates.
     */
    public ComponentBridge keySender = new ComponentBridge();

    public ImeHost host;
    public StateController stateController;
    public DialogGate dialogGate;

    @Override
    public final boolean handleCommand(ImeMessage message) {
        boolean intercepted;
        PrivacyPromptManager instance = PrivacyPromptManager.getInstance();
        Context context = this.host.getContext();
        // The privacy prompt may take over the command before it is handled
        checkPrompt: {
            // The prompt check is skipped only when all four conditions hold: no prompt is due, no
            // tip is due, RECORD_AUDIO is granted and the config flag is on. If any of them fails,
            // the special-code test below decides.
            if (!PrivacyPromptManager.shouldShowPrompt()) {
                PrivacyPromptManager.getInstance();
                if (!PrivacyPromptManager.shouldShowOppoTip()
                        && PermissionUtils.hasPermission(context, "android.permission.RECORD_AUDIO")
                        && RuntimeConfig.getBoolean("show_speech_record_dialog", false)) {
                    intercepted = false;
                    break checkPrompt;
                }
            }
            // The dialog is built and stored on the shared manager before the gate is asked, so
            // the gate judges the same dialog the manager holds.
            if (PrivacyPromptManager.isSpecialCode(message.arg) && context != null) {
                instance.fromUser = false;
                instance.dialog = instance.createDialog(context, true);
                intercepted = this.dialogGate.interceptDialog(instance.dialog);
            } else {
                intercepted = false;
            }
        }
        if (intercepted) {
            return false;
        }

        switch (message.type) {
            case 2:
                // The cast keeps only the low 16 bits of arg, so an arg of 65 and an arg of 65601
                // both send 'A'. The char is sent with meta state and repeat count of 0.
                char c = (char) message.arg;
                this.keySender.target.sendKey(c, 0, 0);
                return true;
            case 3:
                // Type 3 args are negative command codes. SpeechPresenter sends -1371, -1065 and
                // -1066, and SymbolPanel sends -1071 and -1007.
                CommandExecutor commandExecutor = this.executor;
                switch (message.arg) {
                    case -2382:
                        commandExecutor.host.syncEditor();
                        // When meta state 4 equals 1, the editor's composing text is finished.
                        // Otherwise the engine commits at the tracked cursor. The engine is
                        // cleared in both cases.
                        if (commandExecutor.stateController.getMetaState(4) == 1) {
                            commandExecutor.host.getInputConnection().finishComposingText();
                        } else {
                            commandExecutor.engine.commitAt(null, commandExecutor.selectionTracker.getCursorPosition(), 0);
                        }
                        commandExecutor.engine.clear();
                        return true;
                    // Syncs and clears without committing, unlike -2382, which commits or finishes
                    // the composing text first.
                    case -2380:
                        commandExecutor.host.syncEditor();
                        commandExecutor.engine.clear();
                        return true;
                    // Every meta change in this switch is queued and then flushed. -2379 also
                    // clears the engine before setting meta 32768 to 1, while -2378 sets it back
                    // to 0 without clearing.
                    case -2379:
                        commandExecutor.engine.clear();
                        commandExecutor.stateController.queueMetaChange(32768, 1);
                        commandExecutor.stateController.flushPending();
                        return true;
                    case -2378:
                        commandExecutor.stateController.queueMetaChange(32768, 0);
                        commandExecutor.stateController.flushPending();
                        return true;
                    case -2377:
                        // A meta state 2 of 0 closes the keyboard. Any other value inserts a newline
                        // instead.
                        if (commandExecutor.stateController.getMetaState(2) == 0) {
                            commandExecutor.host.hideKeyboard();
                            return true;
                        }
                        commandExecutor.host.sendChar('\n');
                        return true;
                    // Clears the engine before hiding, unlike -1009, which only hides the
                    // keyboard.
                    case -2376:
                        commandExecutor.engine.clear();
                        commandExecutor.host.hideKeyboard();
                        return true;
                    // Logs the same FT17101 event as -1064, then switches to the handwriting
                    // panel.
                    case -2375:
                        Logger.onEvent("oplog", "FT17101", new HashMap());
                        commandExecutor.stateController.onKeyPress(PanelRegistry.MODE_HANDWRITING);
                        return true;
                    // The first speech command creates the speech controller through
                    // getSpeechController. Later commands reuse it.
                    case -1371:
                        commandExecutor.getSpeechController().startListening();
                        return true;
                    case -1328:
                        commandExecutor.stateController.onKeyPress(PanelRegistry.MODE_EN);
                        return true;
                    case -1322:
                        commandExecutor.stateController.onKeyPress(PanelRegistry.MODE_ZH);
                        return true;
                    // -1203, -1051 and -1047 set meta 131072 to 2, 0 and 1.
                    case -1203:
                        commandExecutor.stateController.queueMetaChange(131072, 2);
                        commandExecutor.stateController.flushPending();
                        return true;
                    case -1201:
                        commandExecutor.showDigitPanel();
                        return true;
                    case -1200:
                        commandExecutor.stateController.onKeyPress(PanelRegistry.MODE_SYMBOL);
                        return true;
                    // Space key handling. candidateType and layout are read once up front, while
                    // meta 4 is read again in the condition below.
                    case -1071:
                        CandidateSource candidateSource = commandExecutor.candidates.getSource();
                        int candidateType = commandExecutor.stateController.getMetaState(32);
                        int layout = commandExecutor.stateController.getMetaState(4);
                        // With candidates present, one of two branches may end the command. If
                        // neither does, execution drops to the commit-and-space tail after the
                        // switch-internal blocks.
                        if (candidateSource != null && candidateSource.getCount() != 0) {
                            if (commandExecutor.stateController.getMetaState(4) == 1
                                    && commandExecutor.stateController.getMetaState(16) == 1
                                    && commandExecutor.stateController.getMetaState(256) == 2
                                    && CandidateFlags.isSpecialType(candidateSource.getCursor())) {
                                int cursorPosition = commandExecutor.selectionTracker.getCursorPosition();
                                Candidate candidate;
                                boolean addSpace;
                                // addSpace is false only when the candidate at the tracked cursor
                                // has text longer than one char. For example, cursor 0 on "ab"
                                // gives false, while "a", a negative cursor or a missing candidate
                                // gives true.
                                if (cursorPosition >= 0 && (candidate = candidateSource.getCandidate(cursorPosition)) != null
                                        && candidate.getText() != null && candidate.getText().length() > 1) {
                                    addSpace = false;
                                } else {
                                    addSpace = true;
                                }
                                commandExecutor.selectionTracker.clearSelection();
                                // With auto-add-space off, a space is always committed. With it
                                // on, the space is committed only when addSpace is true.
                                if (!SpeechSettings.getBoolean("setting_auto_add_space_enable", false)) {
                                    commandExecutor.engine.commitAt(" ", -1, 0);
                                    return true;
                                }
                                if (addSpace) {
                                    commandExecutor.engine.commitAt(" ", -1, 0);
                                }
                                return true;
                            }
                            // Falls through to the commit-and-space tail when space-select is off
                            // and candidateType is 2.
                            if (SpeechSettings.getBoolean("setting_space_select_candidate_enable", false) || candidateType != 2) {
                                commandExecutor.selectionTracker.clearSelection();
                                // Only layout 3 commits a space here. Other layouts just clear the
                                // selection.
                                if (layout == 3) {
                                    commandExecutor.engine.commitAt(" ", -1, 0);
                                }
                                return true;
                            }
                        } else {
                            // With no candidates, a source that exists but isn't ready has its
                            // composition cleared. Otherwise an existing selection is cleared.
                            // Only when neither applies is the tail reached.
                            if (candidateSource != null && !candidateSource.isReady()) {
                                commandExecutor.engine.clearComposition();
                                return true;
                            }
                            if (commandExecutor.selectionTracker.hasSelection()) {
                                commandExecutor.selectionTracker.clearSelection();
                                return true;
                            }
                        }
                        // Shared tail: clear the engine, commit the composition, sync the editor,
                        // then insert a single space through replaceText.
                        commandExecutor.engine.clear();
                        commandExecutor.engine.commitComposition();
                        commandExecutor.host.syncEditor();
                        commandExecutor.host.replaceText(0, " ", 0);
                        return true;
                    case -1066:
                        commandExecutor.getSpeechController().cancelRecognition();
                        return true;
                    case -1065:
                        commandExecutor.getSpeechController().stopListening();
                        return true;
                    // Commits at the tracked cursor and clears, like the non-finishing branch of
                    // -2382, then switches to the speech panel.
                    case -1064:
                        Logger.onEvent("oplog", "FT17101", new HashMap());
                        commandExecutor.host.syncEditor();
                        commandExecutor.engine.commitAt(null, commandExecutor.selectionTracker.getCursorPosition(), 0);
                        commandExecutor.engine.clear();
                        commandExecutor.stateController.onKeyPress(PanelRegistry.MODE_SPEECH);
                        return true;
                    // Same effect as -1201.
                    case -1062:
                        commandExecutor.showDigitPanel();
                        return true;
                    case -1056:
                    case -1054:
                        commandExecutor.engine.clear();
                        commandExecutor.host.syncEditor();
                        // The original code is passed on, so toggleLanguage can tell -1056 from
                        // -1054.
                        commandExecutor.stateController.toggleLanguage(message.arg);
                        return true;
                    case -1051:
                        commandExecutor.stateController.queueMetaChange(131072, 0);
                        commandExecutor.stateController.flushPending();
                        return true;
                    case -1047:
                        commandExecutor.stateController.queueMetaChange(131072, 1);
                        commandExecutor.stateController.flushPending();
                        return true;
                    // These 17 codes, -1044 through -1028, go to the current strategy, so
                    // refreshInputStrategy must have set one before they arrive.
                    case -1044:
                    case -1043:
                    case -1042:
                    case -1041:
                    case -1040:
                    case -1039:
                    case -1038:
                    case -1037:
                    case -1036:
                    case -1035:
                    case -1034:
                    case -1033:
                    case -1032:
                    case -1031:
                    case -1030:
                    case -1029:
                    case -1028:
                        commandExecutor.strategy.handleCode(message.arg);
                        return true;
                    case -1018:
                    case -1016:
                        // -1018 sets upper case: composing enabled, 2 stored. -1016 sets lower
                        // case: composing disabled, 0 stored.
                        boolean enableComposing = message.arg == -1018;
                        commandExecutor.engine.setComposingEnabled(enableComposing);
                        commandExecutor.stateController.queueMetaChange(128, enableComposing ? 2 : 0);
                        commandExecutor.stateController.flushPending();
                        return true;
                    // -1011 sets meta mode 1, and -1010 pops the meta state. Neither one flushes
                    // pending changes.
                    case -1011:
                        commandExecutor.stateController.setMetaMode(1);
                        return true;
                    case -1010:
                        commandExecutor.stateController.popMetaState();
                        return true;
                    case -1009:
                        commandExecutor.host.hideKeyboard();
                        return true;
                    // SymbolPanel's delete button sends this code.
                    case -1007:
                        commandExecutor.engine.selectCandidate(0);
                        return true;
                    case -1006:
                        // The keyboard is closed before the settings screen opens.
                        commandExecutor.host.hideKeyboard();
                        Context hostContext = commandExecutor.host.getContext();
                        ActivityHelper options = ActivityHelper.getOptions(hostContext);
                        Intent intent = new Intent(hostContext, LauncherSettingsActivity.class);
                        intent.addFlags(872415232);
                        // The settings activity is started from the host context with the helper's
                        // options bundle.
                        hostContext.startActivity(intent, options.toBundle());
                        return true;
                    // Always inserts a newline, unlike -2377, which may hide the keyboard instead.
                    case -1001:
                        commandExecutor.host.sendChar('\n');
                        return true;
                    case -21:
                        // Inverts the stored flag and pushes the new value to both the settings
                        // and the engine, so they stay in agreement.
                        boolean traditional = !SpeechSettings.getBoolean("setting_traditional_chinese", false);
                        SpeechSettings.setTraditionalChinese(traditional);
                        commandExecutor.engine.setTraditionalMode(traditional);
                        return true;
                    // Unlisted type 3 codes are still reported as handled.
                    default:
                        return true;
                }
            case 4:
                // Types 4 and 5 carry the index in arg.
                this.keySender.target.sendKeyCode(message.arg, 0);
                return true;
            case 5:
                this.keySender.target.sendCursorIndex(message.arg);
                return true;
            // Other message types are left unconsumed.
            default:
                return false;
        }
    }

    @Override
    public final void onSelectionChanged(int selStart, int selEnd, int candidatesStart, int candidatesEnd) {
        ComponentBridge componentBridge = this.keySender;
        componentBridge.target.sendSelection(selStart, selEnd, candidatesStart, candidatesEnd);
        if (componentBridge.isChineseMode()) {
            componentBridge.target.setInputType(8193);
        } else {
            componentBridge.target.setInputType(SpeechSettings.getInputType());
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, int metaState, int repeat) {
        this.keySender.target.sendKey(keyCode, metaState, repeat);
        return true;
    }
}
