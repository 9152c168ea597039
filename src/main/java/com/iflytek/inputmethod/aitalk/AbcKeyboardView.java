/*
 * Builds the letter, digit and symbol keyboard layout, keeps references to its keys, and routes
 * each click to the presenter or to a key code. createPresenter and createPanelView make this
 * panel its own view for an AbcKeyboardPresenter. That presenter later takes the candidate and
 * symbol lists through getCandidateList and getSymbolList. Letter-group keys start composing,
 * digit and punctuation keys commit their label, and shift flips the case of both the key labels
 * and the shown candidates. setMode swaps which layout is visible, and the stored mode also
 * decides what the sym/digit key sends.
 */
package com.iflytek.inputmethod.aitalk;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.inputmethod.wear.oppo.R;

/**
 * 用于显示ABC键盘的View部分.
 *
 */
public class AbcKeyboardView extends KeyboardPanel implements AbcViewContract {
    /**
     * Held as the concrete presenter type so onClick can call onDelete and onTextEvent directly.
     */
    private AbcKeyboardPresenter abcPresenter;

    @Override
    protected final PanelPresenter createPresenter() {
        // The presenter is created with this panel's context, which it keeps for its candidate row
        // adapter.
        abcPresenter = new AbcKeyboardPresenter(context);
        return abcPresenter;
    }

    @Override
    protected final PanelView createPanelView() {
        return this;
    }

    private RecyclerView abcCandidateList;
    private LinearLayout symDigitLayout;
    private LinearLayout digitLayout;
    private RecyclerView symRecycler;
    private LinearLayout abcLayout;
    private Button mnoButton;
    private Button defButton;
    private Button ghiButton;
    private Button jklButton;
    private ImageButton shiftButton;
    private ImageButton symDigitButton;
    private Button abcButton;
    private Button pqrsButton;
    private Button tuvButton;
    private Button wxyzButton;

    @Override
    protected final View createKeyboardContent() {
        // Inflated without a parent; the returned tree becomes the keyboard content, and the keys
        // below register this panel as their click listener.
        View view = LayoutInflater.from(context).inflate(R.layout.keyboard_abc, null);
        abcCandidateList = (RecyclerView) view.findViewById(R.id.rv_abc_cand);

        symDigitLayout = (LinearLayout) view.findViewById(R.id.ll_sym_digit);
        digitLayout = (LinearLayout) view.findViewById(R.id.ll_digit);
        symRecycler = (RecyclerView) view.findViewById(R.id.rv_sym);
        abcLayout = (LinearLayout) view.findViewById(R.id.ll_abc);

        view.findViewById(R.id.btn_sym).setOnClickListener(this);
        view.findViewById(R.id.btn_delete).setOnClickListener(this);
        // Both delete keys get a click listener and a RepeatTouchListener. The click case in
        // onClick sends each one to abcPresenter.onDelete().
        view.findViewById(R.id.btn_delete).setOnTouchListener(new RepeatTouchListener());
        view.findViewById(R.id.btn_symdigit_delete).setOnClickListener(this);
        view.findViewById(R.id.btn_symdigit_delete).setOnTouchListener(new RepeatTouchListener());

        abcButton = (Button) view.findViewById(R.id.btn_abc);
        abcButton.setOnClickListener(this);
        defButton = (Button) view.findViewById(R.id.btn_def);
        defButton.setOnClickListener(this);
        ghiButton = (Button) view.findViewById(R.id.btn_ghi);
        ghiButton.setOnClickListener(this);
        jklButton = (Button) view.findViewById(R.id.btn_jkl);
        jklButton.setOnClickListener(this);
        mnoButton = (Button) view.findViewById(R.id.btn_mno);
        mnoButton.setOnClickListener(this);
        pqrsButton = (Button) view.findViewById(R.id.btn_pqrs);
        pqrsButton.setOnClickListener(this);
        tuvButton = (Button) view.findViewById(R.id.btn_tuv);
        tuvButton.setOnClickListener(this);
        wxyzButton = (Button) view.findViewById(R.id.btn_wxyz);
        wxyzButton.setOnClickListener(this);

        shiftButton = (ImageButton) view.findViewById(R.id.btn_shift);
        shiftButton.setOnClickListener(this);

        view.findViewById(R.id.btn_1).setOnClickListener(this);
        view.findViewById(R.id.btn_2).setOnClickListener(this);
        view.findViewById(R.id.btn_3).setOnClickListener(this);
        view.findViewById(R.id.btn_4).setOnClickListener(this);
        view.findViewById(R.id.btn_5).setOnClickListener(this);
        view.findViewById(R.id.btn_6).setOnClickListener(this);
        view.findViewById(R.id.btn_7).setOnClickListener(this);
        view.findViewById(R.id.btn_8).setOnClickListener(this);
        view.findViewById(R.id.btn_9).setOnClickListener(this);
        view.findViewById(R.id.btn_comma).setOnClickListener(this);
        view.findViewById(R.id.btn_0).setOnClickListener(this);
        view.findViewById(R.id.btn_circle).setOnClickListener(this);
        view.findViewById(R.id.btn_space).setOnClickListener(this);
        view.findViewById(R.id.btn_symdigit_return).setOnClickListener(this);

        symDigitButton = (ImageButton) view.findViewById(R.id.btn_sym_digit);
        symDigitButton.setOnClickListener(this);

        return view;
    }

    @Override
    public final void onViewShown(EditorInfo info, boolean restarting) {
        super.onViewShown(info, restarting);
        // Each show starts in lower case. This also resets the shift icon, sends the lower-case
        // key code and re-cases any shown candidates.
        setUpperCase(false);
    }

    /**
     * Last value passed to setMode (0 letters, 1 digits, 2 symbols); the sym/digit key reads it to
     * choose its key code.
     */
    private int mode;

    @Override
    public final void setMode(int mode) {
        this.mode = mode;
        // Mode 0 shows the letter layout. Modes 1 and 2 share the sym/digit container and differ
        // in whether the digit pad or the symbol grid is visible, and the toggle icon shows the
        // other choice. Any other value leaves visibility unchanged.
        if (mode == 0) {
            abcLayout.setVisibility(View.VISIBLE);
            symDigitLayout.setVisibility(View.GONE);
        } else if (mode == 1) {
            abcLayout.setVisibility(View.GONE);
            symDigitLayout.setVisibility(View.VISIBLE);
            digitLayout.setVisibility(View.VISIBLE);
            symRecycler.setVisibility(View.GONE);
            symDigitButton.setImageResource(R.drawable.selector_ic_symbol);
        } else if (mode == 2) {
            abcLayout.setVisibility(View.GONE);
            symDigitLayout.setVisibility(View.VISIBLE);
            digitLayout.setVisibility(View.GONE);
            symRecycler.setVisibility(View.VISIBLE);
            symDigitButton.setImageResource(R.drawable.selector_ic_digit);
        }
    }

    @Override
    public final RecyclerView getCandidateList() {
        return abcCandidateList;
    }

    @Override
    public final RecyclerView getSymbolList() {
        return symRecycler;
    }

    @Override
    public final void onViewHidden(boolean finishingInput) {
        super.onViewHidden(finishingInput);
    }

    /**
     * Starts true, but onViewShown sets it to false, so after a show the first shift tap switches
     * to upper case.
     */
    private boolean upperCase = true;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_1:
            case R.id.btn_2:
            case R.id.btn_3:
            case R.id.btn_4:
            case R.id.btn_5:
            case R.id.btn_6:
            case R.id.btn_7:
            case R.id.btn_8:
            case R.id.btn_9:
            case R.id.btn_0:
            case R.id.btn_comma:
            // Digit, comma and circle keys commit their own label as text; a null label commits
            // nothing.
            case R.id.btn_circle: {
                Button btn = (Button) v;
                if (btn.getText() != null) {
                    getPresenter().commitText(btn.getText().toString());
                }
                break;
            }

            case R.id.btn_shift: {
                setUpperCase(!upperCase);
                break;
            }

            case R.id.btn_abc:
            case R.id.btn_def:
            case R.id.btn_ghi:
            case R.id.btn_jkl:
            case R.id.btn_mno:
            case R.id.btn_pqrs:
            case R.id.btn_tuv:
            // A letter-group key sends its whole label, for example "def", as composing text, and
            // the presenter splits it into one candidate per letter.
            case R.id.btn_wxyz: {
                TextView btn = (TextView) v;
                abcPresenter.onTextEvent(btn.getText().toString(), false);
                break;
            }

            case R.id.btn_delete: {
                abcPresenter.onDelete();
                break;
            }

            case R.id.btn_space: {
                // Space is sent as a key code rather than committed as text, and so is the return
                // key below.
                getPresenter().sendKeyCode(-1071);
                break;
            }

            case R.id.btn_sym_digit: {
                // In digit mode this key sends -1203; in any other mode it sends -1047, the same
                // code as the sym key.
                if (mode == 1) {
                    abcPresenter.sendKeyCode(-1203);
                } else {
                    abcPresenter.sendKeyCode(-1047);
                }
                break;
            }

            case R.id.btn_sym: {
                abcPresenter.sendKeyCode(-1047);
                break;
            }

            case R.id.btn_symdigit_delete:{
                abcPresenter.onDelete();
                break;
            }

            case R.id.btn_symdigit_return: {
                getPresenter().sendKeyCode(-1051);
                break;
            }

            default:
                // Ids not listed above fall through to KeyboardPanel's own click handling.
                super.onClick(v);
                break;
        }
    }

    @Override
    protected final boolean isFooterHidden() {
        return true;
    }

    /**
     * Stores the state and updates the shift icon, then sends key code -1018 for upper or -1016
     * for lower. After that it re-cases every letter key and finally the candidate row through the
     * presenter. The cast needs the presenter from createPresenter to implement
     * AbcPresenterContract.
     */
    private void setUpperCase(boolean isUpper) {
        upperCase = isUpper;
        shiftButton.setImageResource(upperCase ? R.drawable.selector_caps_lock : R.drawable.selector_shift);
        getPresenter().sendKeyCode(upperCase ? -1018 : -1016);

        // Each label is re-cased from its current text, so "abc" becomes "ABC" and back again; no
        // original label is stored.
        String text = abcButton.getText().toString();
        abcButton.setText(isUpper ? text.toUpperCase() : text.toLowerCase());

        text = defButton.getText().toString();
        defButton.setText(isUpper ? text.toUpperCase() : text.toLowerCase());
        text = ghiButton.getText().toString();
        ghiButton.setText(isUpper ? text.toUpperCase() : text.toLowerCase());
        text = jklButton.getText().toString();
        jklButton.setText(isUpper ? text.toUpperCase() : text.toLowerCase());
        text = mnoButton.getText().toString();
        mnoButton.setText(isUpper ? text.toUpperCase() : text.toLowerCase());
        text = pqrsButton.getText().toString();
        pqrsButton.setText(isUpper ? text.toUpperCase() : text.toLowerCase());
        text = tuvButton.getText().toString();
        tuvButton.setText(isUpper ? text.toUpperCase() : text.toLowerCase());
        text = wxyzButton.getText().toString();
        wxyzButton.setText(isUpper ? text.toUpperCase() : text.toLowerCase());
        ((AbcPresenterContract) getPresenter()).setUpperCase(isUpper);
    }
}
