/*
 * Drives the letter, digit and symbol keyboard. Letter keys fill a composing row with one
 * candidate per letter. A tapped candidate or symbol is committed, and delete either clears the
 * composing row or forwards a delete command. attach must run first, because it builds the
 * candidate adapter and the symbol grid that every later call relies on. The composing flag is the
 * shared state: onTextEvent sets or clears it, clearComposing resets it, and onDelete reads it to
 * choose between its two paths. Mode changes arrive through onInputModeChanged and reach the view
 * as 0, 1 or 2.
 */
package com.iflytek.inputmethod.aitalk;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

/**
 * 主要功能:ABC键盘键面视图预留的Presenter
 *
 */
public final class AbcKeyboardPresenter extends BasePresenter<AbcViewContract> implements TextListener, AbcPresenterContract,
        SymbolAdapter.SymbolSelectListener {
    /**
     * Each character becomes one cell of the three-column symbol grid, and tapping a cell commits
     * that single character through onSymbolSelected.
     */
    private static final String SYMBOL = "^.,:;?!'`-/@\"[]{}#%*+=_\\|~<>\u20ac\u00a3\u00a5()$&";
    private Context constructorContext;
    private CandidateAdapter candidateAdapter;
    /**
     * True while a letter group is shown as candidates and not yet committed; onDelete reads it to
     * decide whether delete clears that row or is forwarded as a command.
     */
    boolean composing;

    @Override
    public final void attach(Context context, AbcViewContract view, ImeComponents imeComponents) {
        super.attach(context, view, imeComponents);

        RecyclerView candidateList = this.view.getCandidateList();
        // The candidate row is built with the context given to the constructor, while the symbol
        // grid below uses the context passed to attach.
        candidateList.setLayoutManager(new LinearLayoutManager(constructorContext, LinearLayoutManager.HORIZONTAL, false));
        candidateAdapter = new CandidateAdapter(constructorContext, this);
        candidateList.setAdapter(candidateAdapter);

        Context presenterContext = this.context;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(presenterContext, 3);
        RecyclerView symbolList = this.view.getSymbolList();
        symbolList.setLayoutManager(gridLayoutManager);
        SymbolAdapter symbolAdapter = new SymbolAdapter(presenterContext, this);
        symbolAdapter.setSymbols(SYMBOL);
        symbolList.setAdapter(symbolAdapter);
        // The symbol grid starts hidden; the view's setMode makes it visible only in mode 2.
        symbolList.setVisibility(View.GONE);
    }

    /**
     * Constructor.
     *
     * @param context 上下文对象
     */
    public AbcKeyboardPresenter(Context context) {
        constructorContext = context;
    }

    @Override
    public final void onInputModeChanged(int flags) {
        super.onInputModeChanged(flags);
        // Runs only when flag 131072 is among the changed flags. The meta state for that flag
        // picks the layout: 1 gives mode 1, 2 gives mode 2, and anything else falls back to mode
        // 0.
        if (FlagUtils.hasFlag(flags, 131072)) {
            // 这里设置模式
            int meta = keyboardConfig.getMetaState(131072);
            int mode = 0;
            switch (meta) {
                case 1:
                    mode = 1;
                    break;
                case 2:
                    mode = 2;
                    break;
                default:
                    break;
            }
            view.setMode(mode);
            // Switching layout empties the candidate row, so no letters from the previous layout
            // stay on screen.
            clearComposing();
        }
    }

    @Override
    public final void onShown(boolean restarting) {
        super.onShown(restarting);
    }

    @Override
    public final void onHidden(boolean finishingInput) {
        super.onHidden(finishingInput);
        clearComposing();
    }

    @Override
    public final boolean onGestureScroll(int orientation) {
        return false;
    }

    @Override
    public final void onTextEvent(String text, boolean isCommit) {
        // A non-commit event replaces the row, so the abc key sending "abc" yields candidates a, b
        // and c. Empty text keeps the old row but still marks composing.
        if (!isCommit) {
            composing = true;
            if (candidateAdapter != null && !TextUtils.isEmpty(text)) {
                candidateAdapter.setCandidateText(text);
                candidateAdapter.notifyDataSetChanged();
            }
        } else {
            composing = false;
            // On commit the row is emptied before the text is committed. With no committer or with
            // empty text, nothing is committed and the row stays as it was.
            if (textCommitter != null && !TextUtils.isEmpty(text)) {
                if (candidateAdapter != null) {
                    candidateAdapter.setCandidateText("");
                    candidateAdapter.notifyDataSetChanged();
                }

                textCommitter.commitText(text);
            }
        }
    }

    /**
     * 删除的逻辑处理
     */
    public final void onDelete() {
        if (composing) {
            clearComposing();
        } else {
            // Outside composing, delete is forwarded as a message built from 3 and -1007, and the
            // message is recycled after handleCommand returns.
            ImeMessage msg = ImeMessage.obtain(3, -1007);
            dispatcher.handleCommand(msg);
            msg.recycle();
        }
    }

    private void clearComposing() {
        if (candidateAdapter != null) {
            candidateAdapter.setCandidateText("");
            candidateAdapter.notifyDataSetChanged();
            composing = false;
        }
    }

    @Override
    public final void setUpperCase(boolean isUp) {
        if (candidateAdapter != null) {
            CandidateAdapter adapter = candidateAdapter;
            // The candidates already shown are re-cased in place to match the shift state, and the
            // adapter is redrawn once after the loop.
            if (adapter.candidates != null) {
                for (AbcItemBean cand : adapter.candidates) {
                    String text = cand.text;
                    if (!TextUtils.isEmpty(text)) {
                        cand.text = isUp ? text.toUpperCase() : text.toLowerCase();
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public final void onSymbolSelected(char symbol) {
        commitText(String.valueOf(symbol));
    }
}
