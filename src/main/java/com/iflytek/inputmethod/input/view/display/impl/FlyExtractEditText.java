/*
 * Mirrors the text of the editor the input method is typing into, inside the input method's own
 * view, and sends user actions back. While the view is attached and visible, it listens on an
 * InputBinding registry. Each request bumps a token, and only updates carrying the latest token
 * are applied. Incoming text has every foreground color span repainted in the theme color before
 * display. An update-depth counter marks changes the view makes itself, so only user selection
 * changes reach the InputMethodService. Focus queries report the enabled state.
 */
package com.iflytek.inputmethod.input.view.display.impl;

import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.text.InputType;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.iflytek.inputmethod.aitalk.BaseEditText;
import com.iflytek.inputmethod.aitalk.DebugLog;
import com.iflytek.inputmethod.aitalk.ExtractedTextListener;
import com.iflytek.inputmethod.aitalk.InputBinding;
import com.iflytek.inputmethod.wear.oppo.R;

import java.lang.reflect.Method;

public class FlyExtractEditText extends BaseEditText {
    /**
     * Last snapshot pulled from or pushed by the editor. It is null when the input connection was
     * missing, which leaves the view disabled.
     */
    private ExtractedText extractedText;
    private InputMethodService inputMethodService;
    private InputBinding listenerRegistry;
    /**
     * Registered with the registry only between registerExtractListener and
     * unregisterExtractListener. Its callbacks reuse the same request and apply paths as the
     * view's own lifecycle.
     */
    private ExtractedTextListener extractListener = new ExtractedTextListener() {
        @Override
        public void onInputStarted() {
            FlyExtractEditText.this.requestExtractedText(true);
        }

        @Override
        public boolean isViewShown() {
            return FlyExtractEditText.this.isShown();
        }

        @Override
        public void onExtractedTextUpdated(int token, ExtractedText data) {
            // A response is applied only if its token equals that of the latest request, so
            // results of superseded requests are dropped. A null payload is ignored.
            if (FlyExtractEditText.this.extractToken == token && data != null) {
                FlyExtractEditText.this.extractedText = data;
                FlyExtractEditText.this.setExtractedText(FlyExtractEditText.this.extractedText);
            }
        }
    };
    /**
     * Incremented before each request, so it always holds the token of the newest request.
     */
    private int extractToken;
    /**
     * Greater than zero while the view changes its own text or selection, and onSelectionChanged
     * reports nothing then. Nesting is allowed because it is a counter, not a flag.
     */
    private int updateDepth;
    /**
     * Color that replaces every foreground span of incoming text. It is read once from resources
     * in each constructor.
     */
    private int themeColor;


    public FlyExtractEditText(Context context) {
        super(context);
        initThemeColor();
    }

    public FlyExtractEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initThemeColor();
    }

    public FlyExtractEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initThemeColor();
    }

    private void initThemeColor() {
        this.themeColor = getResources().getColor(R.color.main_theme_color);
    }

    /**
     * Acts only when the service or the registry differs from the current pair. The listener is
     * first taken off the old registry, so it is never left on two. It is added to the new one at
     * once only if the view is shown; otherwise a later attach or visibility change registers it.
     */
    public final void attachInputMethod(InputMethodService service, InputBinding registry) {
        if (this.inputMethodService != service || this.listenerRegistry != registry) {
            if (this.listenerRegistry != null) {
                this.listenerRegistry.removeExtractedTextListener(this.extractListener);
            }
            this.inputMethodService = service;
            this.listenerRegistry = registry;
            if (isShown()) {
                registerExtractListener();
            }
        }
    }

    /**
     * Does nothing until attachInputMethod has supplied both service and registry. After adding
     * the listener it pulls the current text with isStartInput false, so this path never hides the
     * input method.
     */
    private void registerExtractListener() {
        if (DebugLog.isDebugLogging()) {
            DebugLog.d("FlyExtractEditText", "prepare");
        }
        if (this.inputMethodService != null && this.listenerRegistry != null) {
            this.listenerRegistry.addExtractedTextListener(this.extractListener);
            requestExtractedText(false);
        }
    }

    /**
     * The text is cleared inside an update, so the resulting selection change is not reported to
     * the service as a user edit.
     */
    private void unregisterExtractListener() {
        if (DebugLog.isDebugLogging()) {
            DebugLog.d("FlyExtractEditText", "clear");
        }
        if (this.inputMethodService != null && this.listenerRegistry != null) {
            this.listenerRegistry.removeExtractedTextListener(this.extractListener);
            if (this.inputMethodService != null) {
                try {
                    beginUpdate();
                    setText("");
                } finally {
                    endUpdate();
                }
            }
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Becoming visible registers; any other visibility unregisters and clears the text.
        if (visibility == View.VISIBLE) {
            registerExtractListener();
        } else {
            unregisterExtractListener();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerExtractListener();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterExtractListener();
    }

    /**
     * Does nothing unless the service reports that input has started. The fresh token invalidates
     * any older pending response. The snapshot is fetched synchronously; then the editor's input
     * type and hint are copied and the text applied, all inside one update so none of it echoes a
     * selection change. A missing input connection yields a disabled, empty view.
     */
    private void requestExtractedText(boolean isStartInput) {
        if (this.inputMethodService != null && this.inputMethodService.getCurrentInputStarted()) {
            this.extractToken++;
            ExtractedTextRequest request = new ExtractedTextRequest();
            request.token = this.extractToken;
            // GET_TEXT_WITH_STYLES brings the spans setExtractedText recolors, and
            // GET_EXTRACTED_TEXT_MONITOR asks the editor to keep reporting changes.
            request.flags = InputConnection.GET_TEXT_WITH_STYLES;
            // Hints to the editor that at most 10 lines and 10000 characters are wanted in the
            // snapshot.
            request.hintMaxLines = 10;
            request.hintMaxChars = 10000;
            InputConnection conn = this.inputMethodService.getCurrentInputConnection();
            this.extractedText = conn != null ? conn.getExtractedText(request, InputConnection.GET_EXTRACTED_TEXT_MONITOR) : null;
            if (DebugLog.isDebugLogging()) {
                StringBuilder message = new StringBuilder().append("startExtractingText : ");
                String description = this.extractedText != null ? describeExtractedText(this.extractedText) : "";
                DebugLog.d("FlyExtractEditText", message.append(description).toString());
            }
            EditorInfo editorInfo = this.inputMethodService.getCurrentInputEditorInfo();
            try {
                beginUpdate();
                setInputType(editorInfo.inputType);
                // Runs after setInputType, so the view stays single-line whatever flags the
                // editor's input type carries.
                setSingleLine();
                setHint(editorInfo.hintText);
                if (this.extractedText != null) {
                    setEnabled(true);
                    setExtractedText(this.extractedText);
                } else {
                    setEnabled(false);
                    setText("");
                }
            } finally {
                endUpdate();
            }
            // Only on start input, and only for an editor of TYPE_NULL, is the input method
            // hidden.
            if (isStartInput && editorInfo.inputType == InputType.TYPE_NULL) {
                this.inputMethodService.requestHideSelf(InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Formats the text and its offset and selection fields into one line for debug logging.
     * Callers check for null first.
     */
    public static String describeExtractedText(ExtractedText extractedText) {
        return String.format("text:%s, startOffset:%s, partialStartOffset:%s, partialEndOffset:%s, selectionStart:%s, selectionEnd:%s", new Object[]{extractedText.text, Integer.valueOf(extractedText.startOffset), Integer.valueOf(extractedText.partialStartOffset), Integer.valueOf(extractedText.partialEndOffset), Integer.valueOf(extractedText.selectionStart), Integer.valueOf(extractedText.selectionEnd)});
    }

    /**
     * beginUpdate and endUpdate are always paired in try/finally, so an exception cannot leave
     * updateDepth above zero and silence selection reports.
     */
    private void beginUpdate() {
        this.updateDepth++;
    }

    private void endUpdate() {
        this.updateDepth--;
    }

    /**
     * Repaints spans before handing the text to the superclass, all under updateDepth so the
     * selection the superclass sets is not reported back. Only a SpannableString is recolored, in
     * place, so the caller's ExtractedText changes too. Other CharSequence types pass through
     * unchanged.
     */
    @Override
    public void setExtractedText(ExtractedText text) {
        try {
            this.updateDepth++;
            long startTime = System.nanoTime();
            if (text != null && (text.text instanceof SpannableString)) {
                SpannableString spannableString = (SpannableString) text.text;
                // Each span keeps its start, end and flags and only its color changes. For
                // example, a span over characters 3 to 7 is replaced by a theme-colored span over
                // 3 to 7.
                ForegroundColorSpan[] spans = spannableString.getSpans(0, spannableString.length(), ForegroundColorSpan.class);
                if (spans != null) {
                    for (ForegroundColorSpan span : spans) {
                        int start = spannableString.getSpanStart(span);
                        int end = spannableString.getSpanEnd(span);
                        int flags = spannableString.getSpanFlags(span);
                        spannableString.removeSpan(span);
                        spannableString.setSpan(new ForegroundColorSpan(this.themeColor), start, end, flags);
                    }
                }
            }
            if (DebugLog.isDebugLogging()) {
                long endTime = System.nanoTime();
                // Nanoseconds are divided by 1000 twice to print milliseconds; for example,
                // 2,500,000 ns logs as 2.5 ms.
                DebugLog.d("FlyExtractEditText", "replace Composing color time:" + (((((float) (endTime - startTime)) * 1.0f) / 1000.0f) / 1000.0f) + " ms");
            }
            super.setExtractedText(text);
        } finally {
            this.updateDepth--;
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // Forwards only user selection changes. Nothing is sent while updateDepth is nonzero,
        // before a service is attached, or with a negative offset.
        if (this.updateDepth == 0 && this.inputMethodService != null && selStart >= 0 && selEnd >= 0) {
            this.inputMethodService.onExtractedSelectionChanged(selStart, selEnd);
        }
    }

    @Override
    public boolean performClick() {
        boolean handled = false;
        // Returns true only when the superclass did not consume the click and the service was told
        // of it. A click the superclass handled yields false.
        if (!super.performClick() && this.inputMethodService != null) {
            this.inputMethodService.onExtractedTextClicked();
            handled = true;
        }
        return handled;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Select all and replace stay local to this view and are never offered to the service.
        if (id == android.R.id.selectAll || id == android.R.id.replaceText) {
            return super.onTextContextMenuItem(id);
        }
        // Other items go to the service first. With no service, or when it declines, the
        // superclass handles them.
        if (this.inputMethodService == null || !this.inputMethodService.onExtractTextContextMenuItem(id)) {
            return super.onTextContextMenuItem(id);
        }
        // Items the service handled, other than copy and paste, need no further work.
        if (!(id == android.R.id.copy || id == android.R.id.paste)) {
            return true;
        }
        // Close the text action mode after the input method handled copy or paste
        try {
            // stopTextActionMode is a hidden TextView method reached by reflection. If lookup or
            // the call fails, the exception is swallowed and the item still counts as handled.
            Method method = TextView.class.getDeclaredMethod("stopTextActionMode", new Class[0]);
            method.setAccessible(true);
            method.invoke(this, new Object[0]);
            return true;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Always claims to be the input method target, whatever its focus.
     */
    @Override
    public boolean isInputMethodTarget() {
        return true;
    }

    /**
     * hasWindowFocus, isFocused and hasFocus all report the enabled state, which
     * requestExtractedText sets from whether a snapshot was obtained.
     */
    @Override
    public boolean hasWindowFocus() {
        return isEnabled();
    }

    @Override
    public boolean isFocused() {
        return isEnabled();
    }

    @Override
    public boolean hasFocus() {
        return isEnabled();
    }
}
