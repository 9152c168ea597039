/*
 * Builds and cross-wires the input method's components (session, keyboard state, candidate engine,
 * composing text, speech command router, panels and views), then forwards each InputMethodService
 * lifecycle callback to them and answers the state and modifier callbacks they raise. Every other
 * method reads fields that onCreate sets, so onCreate has to run first. onDestroy tears the
 * components down: it hides and detaches panels, releases the speech controller and unregisters
 * the home-key receiver. A home-key broadcast or a call to scheduleDismiss posts message 1 to a
 * main-looper handler, which closes the privacy dialog and the session's dialogs. On first use,
 * message 12 on the same handler shows the privacy dialog, retrying while it cannot be shown.
 */
package com.iflytek.inputmethod.aitalk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.InputConnection;

import com.iflytek.inputmethod.blc.utils.RequestTimeUtils;
import com.iflytek.inputmethod.input.view.display.impl.FlyExtractEditText;
import com.iflytek.inputmethod.wear.FlyApp;
import com.iflytek.statssdk.Logger;

import java.lang.ref.WeakReference;

/**
 * AI 输入法控制器
 * <p>
 * 负责装配各输入组件并分发输入法生命周期回调
 */
public final class AiTalkInputController implements ImeLifecycle, InputModeCallback, ModifierListener {

    /**
     * Time of the latest onReset in wall-clock milliseconds; it stays -1 until the first reset.
     */
    private long lastFullscreenTime = -1;

    /**
     * 输入会话
     */
    InputSession session;
    /**
     * 键盘状态
     */
    private InputStateManager keyboardState;
    /**
     * 视图管理
     */
    private InputViewManager viewManager;
    /**
     * 候选控制
     */
    private CandidateController candidateController;
    /**
     * 组合文本
     */
    private ComposingTextController composingController;
    /**
     * 面板管理
     */
    private PanelManager panelRegistry;
    /**
     * 输入历史
     */
    private InputHistory inputHistory;
    /**
     * 事件分发器
     */
    private InputEventDispatcher eventDispatcher;
    /**
     * 语音命令路由
     */
    private SpeechCommandHandler componentRouter;
    /**
     * 输入面板管理器
     */
    private InputPanelManager panelManager;
    /**
     * ExtractedText 监听器集合
     */
    private ExtractedTextListeners extractedListeners;
    /**
     * InputService 引用
     */
    InputMethodService inputService;
    /**
     * DelayedTaskHandler 实例
     */
    private DelayedTaskHandler delayedTaskHandler;
    /**
     * 提示与弹窗呈现器
     */
    ToastTipPresenter toastPresenter;
    /**
     * controller 绑定的 Handler
     */
    private Handler messageHandler;
    /**
     * dismiss 延迟时间（单位：毫秒）
     */
    private static final int DELAY_DISMISS_TIME = 10000;
    /**
     * Home 键广播接收器注册标记
     */
    private boolean receiverRegistered;

    /**
     * OnCreate 操作集合
     *
     * @param service InputMethodService.
     */
    @Override
    public void onCreate(InputMethodService service) {

        // The session is built before anything else because the candidate bridge and the composing
        // controller both take it in their constructors.
        this.inputService = service;
        this.session = new InputSession(this.inputService);
        this.toastPresenter = new ToastTipPresenter(inputService);
        this.candidateController = ControllerFactory.getController();

        // The debug flag is passed to the engine before init, so init already runs with it.
        this.candidateController.setDebug(DebugLog.isEnabled());
        this.candidateController.init(inputService, new CandidateSessionBridge(session));
        // Subscribes this controller to the EventBus singleton.
        EventBus.getInstance().register(this);

        this.composingController = new ComposingTextController(session);
        // The composing controller, and on the next lines the state manager, report back to this
        // controller through the callback interfaces it implements.
        this.composingController.callback = this;

        this.keyboardState = new InputStateManager(inputService);
        this.keyboardState.listener = this;

        this.inputHistory = new InputHistory();
        this.inputHistory.inputStateManager = keyboardState;

        // 语音命令路由及其执行器、按键发送器共享同一组依赖
        this.componentRouter = new SpeechCommandHandler();
        this.componentRouter.host = this.session;
        // The executor and key sender copy the router's host, so these lines depend on host being
        // set just above.
        this.componentRouter.executor.host = this.componentRouter.host;
        // At this point the executor has neither its engine nor its state controller; the call is
        // repeated further down once both are set.
        this.componentRouter.executor.refreshInputStrategy();
        this.componentRouter.keySender.session = this.componentRouter.host;
        this.componentRouter.dialogGate = this.toastPresenter;
        this.componentRouter.keySender.toastPresenter = this.toastPresenter;
        this.componentRouter.executor.engine = this.candidateController;
        this.componentRouter.keySender.target = this.candidateController;
        // The key sender registers itself as a listener on the candidate controller it now
        // targets.
        this.componentRouter.keySender.target.addListener(this.componentRouter.keySender);
        if (this.componentRouter.keySender.panelManager != null) {
            // Mode 0 is reported with the engine's current input mode; the same notification is
            // sent again once panelManager is assigned below.
            this.componentRouter.keySender.panelManager.notifyMode(0,
                    this.componentRouter.keySender.target.getInputMode());
        }
        this.componentRouter.stateController = this.keyboardState;
        this.componentRouter.executor.stateController = this.keyboardState;
        // refreshInputStrategy runs a second time here, now that the executor has its state
        // controller.
        this.componentRouter.executor.refreshInputStrategy();
        // The key sender and the router now read the same keyboard state instance.
        this.componentRouter.keySender.inputStateManager = this.componentRouter.stateController;

        // The dispatcher shares this listener set; onStartInputView and onUpdateExtractedText walk
        // its list.
        this.extractedListeners = new ExtractedTextListeners();

        // The dispatcher gets its remaining links (panelManager, viewManager, session) further
        // down, once those objects exist.
        this.eventDispatcher = new InputEventDispatcher();
        eventDispatcher.service = inputService;
        eventDispatcher.commandHandler = this.componentRouter;
        eventDispatcher.inputStateManager = this.keyboardState;
        eventDispatcher.extractedListeners = this.extractedListeners;

        // The registry's panelCache is cleared when the locale changes and is emptied, panel by
        // panel, in onDestroy.
        this.panelRegistry = new PanelManager(inputService);
        this.panelRegistry.panelEnvironment = eventDispatcher;

        // Its candidateSource is read in onUpdateSelectionRange and onShiftState to decide how
        // candidates react.
        this.panelManager = new InputPanelManager();
        this.panelManager.panelRegistry = panelRegistry;
        eventDispatcher.panelManager = this.panelManager;
        this.componentRouter.keySender.panelManager = this.panelManager;
        if (this.componentRouter.keySender.target != null) {
            this.componentRouter.keySender.panelManager.notifyMode(0,
                    this.componentRouter.keySender.target.getInputMode());
        }
        this.componentRouter.executor.candidates = this.panelManager;

        this.viewManager = new InputViewManager(service);
        viewManager.inputStateManager = keyboardState;
        viewManager.session = session;
        // The DialogHost is built from the view manager's service, so the view manager must
        // exist first. viewState then shares this same dialog host.
        viewManager.dialogHost = new DialogHost(viewManager.service);
        viewManager.viewState.inputStateManager = keyboardState;
        viewManager.viewState.panelManager = panelManager;
        viewManager.viewState.dialogHost = viewManager.dialogHost;
        // The key event handler shares the history, keyboard state and router; onDestroy later
        // reads its commitState.
        viewManager.keyEventHandler = new KeyEventHandler(viewManager.service, inputHistory,
                viewManager.inputStateManager, componentRouter);
        this.componentRouter.keySender.viewManager = viewManager;
        this.componentRouter.executor.selectionTracker = viewManager;
        this.panelManager.viewManager = viewManager;
        eventDispatcher.viewManager = viewManager;
        this.toastPresenter.viewManager = this.viewManager;

        // The session was created first but is linked back to the other components only now that
        // all of them exist.
        this.session.composingController = this.composingController;
        this.session.viewManager = this.viewManager;
        this.session.commandHandler = this.componentRouter;
        this.session.inputStateManager = this.keyboardState;
        this.session.candidatesUpdater = this.candidateController;
        eventDispatcher.session = session;

        // The handler runs on the application context: message 1 is queued for 10 s in
        // onHideInputView, removed in onStartInputView, and every task is cancelled in onDestroy.
        this.delayedTaskHandler = new DelayedTaskHandler(service.getApplicationContext());

        // The flag keeps a second onCreate from registering the receiver twice; onDestroy clears
        // it when it unregisters.
        if (!receiverRegistered) {
            receiverRegistered = true;
            // The close-system-dialogs broadcast is sent for several reasons; the receiver only
            // acts when its reason extra is "homekey".
            session.context.registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
    }

    /**
     * OnStartInput 操作集合
     *
     * @param editorInfo 输入框信息
     */
    @Override
    public void onStartInput(EditorInfo editorInfo) {
        // Passes the editor along with whether the input view is currently shown.
        keyboardState.onStartInput(inputService.isInputViewShown(), editorInfo);
        // The fetcher singleton is created on the first onStartInput and reused afterwards.
        if (ConfigFetcher.instance == null) {
            ConfigFetcher.instance = new ConfigFetcher(inputService);
        }
        ConfigFetcher fetcher = ConfigFetcher.instance;
        // 配置拉取检查最多每 15 分钟进行一次
        if (RuntimeConfig.isBlcEnabled() && !TextUtils.isEmpty(fetcher.environment.clientId)) {
            long currentTimeMillis = System.currentTimeMillis();
            if (TimeUtils.isExpired(RuntimeConfig.getLastConfigCheckTime(), currentTimeMillis, 900000L)) {
                // The check time is stored before any request is decided, so the next check waits
                // the full 15 minutes even when nothing is requested now.
                RuntimeConfig.setLastConfigCheckTime(currentTimeMillis);
                int intervalMinutes = RuntimeConfig.getConfigIntervalMinutes();
                // An interval from 30 to 1439 minutes gives a fixed schedule: with 60 minutes, a
                // request goes out once more than 60 × 60000 = 3,600,000 ms have passed since the
                // last config time.
                if (intervalMinutes >= 30 && intervalMinutes < 1440) {
                    if (currentTimeMillis - RuntimeConfig.getLastConfigTime() > intervalMinutes * 60000L) {
                        fetcher.requestConfig("BlcAlarmManager.getConfig");
                    }
                } else {
                    // For any other interval a random delay is used instead, generated once while
                    // the cached value is zero or less and then kept in the fetcher.
                    long lastConfigTime = RuntimeConfig.getLastConfigTime();
                    if (currentTimeMillis >= fetcher.rushDelayUntil) {
                        long randomInterval = fetcher.randomInterval;
                        if (randomInterval <= 0L) {
                            randomInterval = RequestTimeUtils.generateRandomInterval(1, lastConfigTime);
                            fetcher.randomInterval = randomInterval;
                        }
                        if (currentTimeMillis >= randomInterval + lastConfigTime) {
                            // A negative result means a request is sent now; any other value is
                            // stored in rushDelayUntil, and later checks skip everything until the
                            // current time reaches it.
                            long rushTime = RequestTimeUtils.isRushTime(currentTimeMillis);
                            if (rushTime < 0L) {
                                fetcher.requestConfig("BlcAlarmManager.getConfig");
                            } else {
                                fetcher.rushDelayUntil = rushTime;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 创建输入视图
     *
     * @return 创建完成的输入视图
     */
    @Override
    public View createInputView() {
        InputViewManager manager = this.viewManager;
        // Each call builds a new InputView and rebinds viewState and the dialog host to it.
        manager.inputView = new InputView(manager.service);
        manager.inputView.setInputViewManager(manager);
        InputViewState viewState = manager.viewState;
        viewState.inputView = manager.inputView;
        viewState.dialogHost.inputView = viewState.inputView;
        // The cached size and layout are reset so values from the previous view are not carried
        // over to the new one.
        viewState.lastWidth = -1;
        viewState.lastHeight = -1;
        viewState.lastLayout = null;
        return manager.inputView;
    }

    /**
     * OnConfigurationChanged 操作集合
     *
     * @param newConfig 新的系统配置对象
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The state manager takes the current private IME options before the configuration diff is
        // applied.
        keyboardState.onTextChanged(RuntimeConfig.getPrivateImeOptions());
        // The diff must be taken against the stored configuration before updateFrom below
        // overwrites it.
        int configChanges = newConfig.diff(keyboardState.config);
        boolean keyboardChanged = (configChanges & ActivityInfo.CONFIG_ORIENTATION) != 0;
        boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        keyboardState.updateLocale(newConfig);
        // The orientation is also compared with the manager's own landscape flag, so a switch the
        // diff does not show still counts as a keyboard change.
        if(landscape != keyboardState.landscape){
            keyboardState.landscape = landscape;
            keyboardChanged = true;
        }
        if (keyboardChanged) {
            // Flags are recomputed from the current meta states 4 and 512.
            keyboardState.computeFlags(keyboardState.getMetaState(4),
                    keyboardState.getMetaState(512), 0);
        }
        // A pending reset is flagged on every configuration change, whether or not the keyboard
        // changed.
        keyboardState.pendingReset = true;
        keyboardState.config.updateFrom(newConfig);
        // When the locale differs from the registry's, the new locale is stored and the cached
        // panels are cleared.
        if (!newConfig.locale.equals(this.panelRegistry.locale)) {
            this.panelRegistry.locale = newConfig.locale;
            if (this.panelRegistry.panelCache != null) {
                this.panelRegistry.panelCache.clear();
            }
        }
    }

    /**
     * OnStartInputView 操作集合
     *
     * @param editorInfo 输入框信息
     */
    @Override
    public void onStartInputView(EditorInfo editorInfo) {
        ExtractedTextListeners listeners = this.extractedListeners;
        if (DebugLog.isEnabled()) {
            DebugLog.info("DefaultExtractedTextManager",
                    String.format("onStartInputView info:[%s], listeners:%s", editorInfo,
                            Integer.valueOf(listeners.listeners.size())));
        }
        // 只复位第一个需要复位的监听器
        for (ExtractedTextListener listener : listeners.listeners) {
            // A listener counts as needing a reset when it reports its view as shown.
            if (listener.isViewShown()) {
                listener.onInputStarted();
                break;
            }
        }
        // Set here and cleared again in onHideInputView.
        session.inputViewStarted = true;

        // The text source is invalidated so text read before this view start is not reused.
        if (composingController.textSource != null) {
            composingController.textSource.invalidate();
        }
        keyboardState.onStartInput(inputService.isInputViewShown(), editorInfo);

        InputViewState viewState = viewManager.viewState;
        // The view state is marked started before the current panel is notified and updateState
        // runs.
        viewState.inputViewStarted = true;
        if (viewState.currentPanel != null) {
            viewState.currentPanel.onViewShown(editorInfo, true);
        }
        viewState.updateState();
        if (componentRouter.executor.strategy != null) {
            // The input strategy now refers to the editor of this view start.
            componentRouter.executor.strategy.editorInfo = editorInfo;
        }
        if (componentRouter.executor.speechController != null) {
            componentRouter.executor.speechController.onStartInputView(editorInfo);
        }

        // The engine is started for the view, then refreshed.
        this.candidateController.onStartInputView();
        this.candidateController.refresh();
        ComposingTextController composingCtrl = this.composingController;
        // The composing state is cleared: cursor -1, no segments, empty text, every selection
        // value -1 and nothing marked changed.
        composingCtrl.lastCursor = -1;
        if (composingCtrl.composingSegments != null) {
            composingCtrl.composingSegments.clear();
        }
        composingCtrl.composingLength = 0;
        composingCtrl.composingText = "";
        if (composingCtrl.selectionState != null) {
            ComposingTextController.ComposingState state = composingCtrl.selectionState;
            state.oldSelStart = -1;
            state.oldSelEnd = -1;
            state.newSelStart = -1;
            state.newSelEnd = -1;
            state.candidatesStart = -1;
            state.candidatesEnd = -1;
            state.changed = false;
        }
        if (DebugLog.isEnabled()) {
            DebugLog.debug("Composing", "reset");
        }
        composingCtrl.isComposing = false;
        composingCtrl.pendingText = null;
        composingCtrl.messageGate.sendMessage(1, -1);
        composingCtrl.messageGate.clearPending();

        // 重新写入已有文本并选中，以恢复组合状态
        if (composingCtrl.restoreSelection) {
            InputConnection ic = composingCtrl.session.getInputConnection();
            if (ic != null) {
                String selectedText = composingCtrl.textSource.getSelectedText();
                if (selectedText != null && selectedText.length() > 0) {
                    CharSequence displayText = ComposingTextController.toDisplayText(selectedText);
                    // The selection is deleted and written again in its place as composing text,
                    // which is then selected where it stands; the text around it stays.
                    int selEnd = composingCtrl.session.getCursorPosition();
                    // For example, with the selection "abc" and a cursor position of 10, the
                    // selection is deleted, written back as composing text and then selected as
                    // 7..10.
                    ic.commitText("", 1);
                    composingCtrl.setComposingText(ic, displayText);
                    ic.setSelection(selEnd - selectedText.length(), selEnd);
                }
            }
        }

        // Cancels the 10-second dismiss queued by onHideInputView, so reopening the keyboard
        // within that time does not trigger it.
        delayedTaskHandler.removeMessages(1);
        Logger.onActiveEvent("opkbd");
        // The instance returned here is not kept; the next line uses the static first-use check.
        PrivacyPromptManager.getInstance();
        if(PrivacyPromptManager.checkFirstUse()){
            Handler controllerHandler = getHandler();
            // Any pending message 12 is removed first, so a single retry chain runs; the first
            // attempt comes 50 ms later with arg1 0.
            controllerHandler.removeMessages(12);
            controllerHandler.sendEmptyMessageDelayed(12, 50L);
        }
    }

    /**
     * 处理 Extracted 文本更新回调
     *
     * @param token         ExtractedText 请求标识
     * @param extractedText 输入框返回的 Extracted 文本对象
     */
    @Override
    public void onUpdateExtractedText(int token, ExtractedText extractedText) {
        ExtractedTextListeners listeners = this.extractedListeners;
        if (DebugLog.isEnabled()) {
            DebugLog.info("DefaultExtractedTextManager",
                    String.format("onUpdateExtractedText token:%s, text:[%s], listeners:%s", Integer.valueOf(token),
                            FlyExtractEditText.describeExtractedText(extractedText), Integer.valueOf(listeners.listeners.size())));
        }
        // Unlike onStartInputView, every listener receives the update.
        for (ExtractedTextListener listener : listeners.listeners) {
            listener.onExtractedTextUpdated(token, extractedText);
        }
    }

    /**
     * 输入会话结束
     */
    @Override
    public void onFinishInputView() {
        // Only the keyboard state session ends here; views, panels and the engine are handled in
        // onHideInputView.
        keyboardState.endSession();
    }

    /**
     * 隐藏键盘视图
     */
    @Override
    public void onHideInputView() {
        session.inputViewStarted = false;
        candidateController.onFinishInputView();
        candidateController.refresh();
        InputViewState viewState = viewManager.viewState;
        viewState.inputViewStarted = false;
        if (viewState.currentPanel != null) {
            viewState.currentPanel.onViewHidden(true);
        }
        if (componentRouter.executor.speechController != null) {
            componentRouter.executor.speechController.onFinishInputView();
        }
        // Queues message 1 for 10,000 ms later; a new onStartInputView removes it before it runs.
        delayedTaskHandler.sendEmptyMessageDelayed(1, DELAY_DISMISS_TIME);
    }

    /**
     * 输入控制器销毁时的生命周期回调，执行全栈资源释放
     */
    @Override
    public void onDestroy() {
        keyboardState.endSession();
        InputViewManager manager = this.viewManager;
        InputCommitState commitState = manager.keyEventHandler.commitState;
        // Only a pending action that is a PendingCommit is cancelled.
        if (commitState.pendingAction != null && (commitState.pendingAction instanceof PendingCommit)) {
            commitState.pendingAction.cancel();
        }
        DialogHost dialogHost = manager.dialogHost;
        // The host is marked destroyed before it is cancelled and reset.
        dialogHost.destroyed = true;
        dialogHost.cancel();
        dialogHost.reset();
        InputViewState viewState = manager.viewState;
        if (viewState.currentPanel != null) {
            // Hiding happens only if the panel is visible and detaching only if it is attached, so
            // neither call is repeated on a panel already in that state.
            if (viewState.currentPanel.visible) {
                viewState.currentPanel.onViewHidden(true);
            }
            if (viewState.currentPanel.attachedToIme) {
                viewState.currentPanel.onDetachedFromIME();
            }
        }
        viewState.currentPanel = null;
        PanelManager registry = this.panelRegistry;
        // 逐个隐藏、分离并销毁已创建的面板
        for (int index = 0; index < registry.panelCache.size(); index++) {
            BasePanel panel = registry.panelCache.valueAt(index);
            if (panel.visible) {
                panel.onViewHidden(true);
            }
            if (panel.attachedToIme) {
                panel.onDetachedFromIME();
            }
            if (DebugLog.isEnabled()) {
                DebugLog.info("Panel", "panel: " + panel.getClass().getSimpleName() + " onDestroy");
            }
            panel.destroyed = true;
            panel.presenter.release();
            FlyApp.getConfig().unregister(panel);
        }
        registry.panelCache.clear();
        if (componentRouter.executor.speechController != null) {
            componentRouter.executor.speechController.release();
        }
        delayedTaskHandler.cancelAll();
        // The flag is cleared together with the unregister, so only a registration made in
        // onCreate is undone.
        if (receiverRegistered) {
            receiverRegistered = false;
            session.context.unregisterReceiver(homeKeyReceiver);
        }
    }

    @Override
    public void onUpdateSelectionRange(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd,
                                       int candidatesStart, int candidatesEnd) {
        // Returns early when onCreate has not yet built the composing controller.
        if (this.composingController == null) {
            return;
        }
        CandidateSource source = this.panelManager.candidateSource;
        if (source != null && (source.getCursor() & 0xf000000) == 0x4000000 || session.forceSelectionUpdate) {
            composingController.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
        } else {
            composingController.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
        }
    }

    @Override
    public void setCandidatesShown(boolean shown) {
        candidateController.showCandidates(shown);
    }

    /**
     * The settings home changed the traditional-Chinese setting; the engine follows, as command -21
     * does.
     */
    @Override
    public void onTraditionalChineseChanged(boolean traditional) {
        candidateController.setTraditionalMode(traditional);
    }

    @Override
    public void onFlagsSet(int flags) {
        InputViewManager viewManager = this.viewManager;
        InputViewState viewState = viewManager.viewState;
        // The panel hears about the new flags only when updateState returns false and a panel is
        // current.
        if (!viewState.updateState() && viewState.currentPanel != null) {
            viewState.currentPanel.notifyInputModeChanged(flags);
        }
        KeyEventHandler eventHandler = viewManager.keyEventHandler;
        if (FlagUtils.hasFlag(32768, flags)) {
            // Whenever flag 32768 is among the set flags, metaLocked becomes true exactly when
            // meta state 32768 equals 1.
            eventHandler.metaLocked = eventHandler.inputStateManager.getMetaState(32768) != 1 ? false: true;
        }
    }

    @Override
    public void onFlagsCleared(int flags) {
        // Runs when bit 4 or 0x10 was cleared. Layout 1 maps to 8 and any other value to 1. Key
        // type 1 adds 0x100 and any other value adds 0x200. For example, layout 1 and key type 0
        // give 8 | 0x200 = 0x208.
        if ((flags & 4) != 0 || (flags & 0x10) != 0) {
            int layout = keyboardState.getMetaState(4);
            int keyType = keyboardState.getMetaState(16);
            int newInputflag;
            switch (layout) {
                case 0:
                    newInputflag = 1;
                    break;
                case 1:
                    newInputflag = 8;
                    break;
                default:
                    newInputflag = 1;
                    break;
            }
            switch (keyType) {
                case 1:
                    newInputflag |= 0x100;
                    break;
                default:
                    newInputflag |= 0x200;
                    break;
            }
            candidateController.setInputFlag(newInputflag);
        }
        if ((flags & 0x80) != 0) {
            // For bit 0x80, shift counts as on for any non-zero value of meta state 128.
            boolean shiftOn = keyboardState.getMetaState(128) != 0;
            candidateController.setShiftOn(shiftOn);
        }
    }

    @Override
    public void onReset() {
        // The time is recorded before the service recomputes its fullscreen mode.
        this.lastFullscreenTime = System.currentTimeMillis();
        inputService.updateFullscreenMode();
    }

    @Override
    public void onShiftState(int shift) {
        // Shift state 2 re-evaluates candidates, state 3 resets the engine, and any other value
        // does nothing.
        switch (shift) {
            case 2:
                if (this.panelManager != null) {
                    CandidateSource source = panelManager.candidateSource;
                    if (source == null) {
                        candidateController.refresh();
                    } else {
                        // The cursor's upper nibble is compared; for example 0x3000005 & 0xf000000
                        // = 0x3000000, which refreshes candidates when meta state 16 is 1.
                        if ((source.getCursor() & 0xf000000) == 0x3000000 && keyboardState.getMetaState(16) == 1) {
                            candidateController.refresh();
                        } else {
                            // Otherwise candidates are cleared for meta state 4 values 0, 2 and 3,
                            // and still refreshed when the cursor's top bit is set.
                            if (keyboardState.getMetaState(4) == 0 || keyboardState.getMetaState(4) == 2 || keyboardState.getMetaState(4) == 3) {
                                candidateController.clearCandidates();
                            }
                            if (CandidateFlags.isTopBitSet(source.getCursor())) {
                                candidateController.refresh();
                            }
                        }
                    }
                }
                break;
            case 3:
                candidateController.reset();
                break;
        }
    }

    @Override
    public void onCapsState(int capsState) {
        RuntimeConfig.adjustPunctAfterSpeech(capsState);
    }

    @Override
    public boolean isAllowed() {
        return RuntimeConfig.shouldAddPunctAfterSpeech();
    }

    /**
     * 获取消息处理器的实例
     */
    private Handler getHandler() {
        // The handler is created lazily and then reused, so removeMessages reaches messages posted
        // earlier.
        if (messageHandler == null) {
            messageHandler = new ControllerHandler(this);
        }
        return messageHandler;
    }

    /**
     * 安排关闭
     */
    @Override
    public void scheduleDismiss() {
        // Removing first leaves at most one pending message 1; it is handled on the main looper.
        getHandler().removeMessages(1);
        getHandler().sendEmptyMessage(1);
    }

    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            boolean isHomeOrRecents = Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction());
            if (isHomeOrRecents && TextUtils.equals(intent.getStringExtra("reason"), "homekey")) {
                scheduleDismiss();
            }
        }
    };

    /**
     * AiTalkInputController 内部使用的 Handler
     */
    static final class ControllerHandler extends Handler {
        /**
         * The weak reference means queued messages do not keep the controller alive; once it has
         * been collected, its messages are ignored.
         */
        private WeakReference<AiTalkInputController> controller;

        ControllerHandler(AiTalkInputController inputController) {
            super(Looper.getMainLooper());
            controller = new WeakReference<>(inputController);
        }

        @Override
        public final void handleMessage(Message msg) {
            AiTalkInputController controller = this.controller.get();
            if (controller != null) {
                if (msg.what == 12) {
                    // 弹窗未能显示时重试，最多 3 次
                    if (!controller.toastPresenter.interceptDialog(PrivacyPromptManager.getInstance().createPrivacyDialog(controller.inputService , false))
                            && msg.arg1 < 3) {
                        sendMessageDelayed(obtainMessage(msg.what, msg.arg1 + 1, 0), 50L);
                    }
                    return;
                } else if (msg.what == 1) {
                    // The privacy dialog is dismissed if it exists, then every dialog held by the
                    // session.
                    PrivacyPromptManager mgr = PrivacyPromptManager.getInstance();
                    if(mgr.dialog != null){
                        mgr.dialog.dismiss();
                    }
                    controller.session.dismissAll();
                }
            }
        }
    }
}
