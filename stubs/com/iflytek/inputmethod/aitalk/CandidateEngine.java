package com.iflytek.inputmethod.aitalk;

import android.inputmethodservice.InputMethodService;
import android.view.KeyEvent;

import com.github.houbb.opencc4j.util.ZhTwConverterUtil;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Stands in for the maker's native input engine (T9 and handwriting decoding), which cannot be
 * had. It decodes the T9 keys it gets ('1' is the apostrophe): in English into every letter string
 * they spell; in Chinese into the pinyin that the longest run of them can begin, from pinyin4j's
 * table, and the Hanzi of the chosen or first pinyin. The handwriting recognizer's results become
 * its candidates too. With the traditional mode on, its Chinese candidates come converted to
 * traditional characters by opencc4j. It is the source of its candidates, which load a page at a
 * time, and of the pinyin list. It commits picks, literal and composing text, and performs the delete key.
 */
public final class CandidateEngine implements CandidateController, HandWriteRecognizer.Listener {
    private static final String[] KEY_LETTERS = {"", "'", "abc", "def", "ghi", "jkl", "mno", "pqrs", "tuv", "wxyz"};
    private static final int LOAD_STEP = 24;
    /**
     * Handwriting candidates are type 3 in bits 24-27 of the cursor.
     */
    private static final int HANDWRITING = 0x3000000;
    /**
     * The Hanzi of each toneless syllable, in code order.
     */
    private static TreeMap<String, String> hanziBySyllable;

    private final StringBuilder composing = new StringBuilder();
    private final List<SelectionListener> listeners = new ArrayList<>();
    private final List<String> pinyin = new ArrayList<>();
    private String[] handwriting;
    private String hanzi = "";
    private int chosenPinyin = -1;
    private int total;
    private int loaded;
    private CandidateSessionBridge output;
    private int inputFlag;
    private boolean traditional;

    /**
     * The stand-in logs nothing.
     */
    @Override
    public void setDebug(boolean debug) {
    }

    @Override
    public void init(InputMethodService service, CandidateSessionBridge output) {
        this.output = output;
        HandWriteRecognizer.listener = this;
        // The mode set earlier is kept, as the setting that set it.
        traditional = SpeechSettings.getBoolean("setting_traditional_chinese", false);
    }

    @Override
    public void addListener(SelectionListener listener) {
        listeners.add(listener);
    }

    @Override
    public int getInputMode() {
        return inputFlag;
    }

    @Override
    public void onStartInputView() {
        drop();
    }

    @Override
    public void onFinishInputView() {
        drop();
    }

    /**
     * Decodes the keys or the handwriting again and tells the listeners.
     */
    @Override
    public void refresh() {
        pinyin.clear();
        hanzi = "";
        if (handwriting != null) {
            total = handwriting.length;
        } else if (isEnglish()) {
            long count = composing.length() > 0 ? 1 : 0;
            for (int i = 0; i < composing.length(); i++) {
                count = Math.min(Integer.MAX_VALUE, count * letters(i).length());
            }
            total = (int) count;
        } else {
            for (int n = composing.length(); n > 0 && pinyin.isEmpty(); n--) {
                spell(composing.substring(0, n));
            }
            if (!pinyin.isEmpty()) {
                hanzi = hanziOf(pinyin.get(Math.max(chosenPinyin, 0)));
            }
            total = hanzi.length();
        }
        loaded = Math.min(total, LOAD_STEP);
        for (SelectionListener listener : listeners) {
            listener.onRangeUpdate(loaded, loaded, getPageSize(), getCursor());
        }
    }

    /**
     * The panels show the candidates; the decoding does not depend on it.
     */
    @Override
    public void showCandidates(boolean shown) {
    }

    @Override
    public void setInputFlag(int flag) {
        inputFlag = flag;
    }

    /**
     * T9 letters are offered in lower case whatever the shift state.
     */
    @Override
    public void setShiftOn(boolean shiftOn) {
    }

    @Override
    public void clearCandidates() {
        refresh();
    }

    @Override
    public void reset() {
        clear();
    }

    @Override
    public void setTraditionalMode(boolean traditional) {
        this.traditional = traditional;
    }

    @Override
    public void commitAt(String text, int index, int flags) {
        if (text != null) {
            output.onTextInput(text);
        } else {
            commitComposition();
        }
    }

    @Override
    public void clear() {
        drop();
        refresh();
    }

    @Override
    public void clearComposition() {
        clear();
    }

    /**
     * Commits what the keys spell: the chosen or first pinyin, or the first letter string.
     */
    @Override
    public void commitComposition() {
        if (composing.length() > 0) {
            Candidate first = getCandidate(0);
            String text = isEnglish() ? (first == null ? "" : first.getText())
                    : pinyin.isEmpty() ? "" : pinyin.get(Math.max(chosenPinyin, 0));
            clear();
            output.onTextInput(text);
        }
    }

    /**
     * The keys are kept in the engine, never shown as composing text in the editor.
     */
    @Override
    public void setComposingEnabled(boolean enabled) {
    }

    /**
     * The delete key: handwriting candidates go first, then the last key, then text.
     */
    @Override
    public void selectCandidate(int index) {
        if (handwriting != null) {
            handwriting = null;
            refresh();
        } else if (composing.length() > 0) {
            composing.setLength(composing.length() - 1);
            chosenPinyin = -1;
            refresh();
        } else {
            output.onKeyInput(KeyEvent.KEYCODE_DEL);
        }
    }

    /**
     * A T9 key, '1' to '9'.
     */
    @Override
    public void sendKey(int code, int metaState, int repeat) {
        if (code >= '1' && code <= '9') {
            handwriting = null;
            composing.append((char) code);
            chosenPinyin = -1;
            refresh();
        }
    }

    /**
     * Commits the candidate at index and drops the keys it used: all in English, those of its
     * pinyin and the apostrophes after them in Chinese.
     */
    @Override
    public void sendKeyCode(int index, int flags) {
        Candidate candidate = getCandidate(index);
        if (candidate == null) {
            return;
        }
        if (handwriting != null) {
            handwriting = null;
        } else {
            composing.delete(0, isEnglish() ? composing.length() : pinyin.get(Math.max(chosenPinyin, 0)).length());
            while (composing.length() > 0 && composing.charAt(0) == '1') {
                composing.deleteCharAt(0);
            }
            chosenPinyin = -1;
        }
        output.onTextInput(candidate.getText());
        refresh();
    }

    /**
     * Narrows the Hanzi to the pinyin at index.
     */
    @Override
    public void sendCursorIndex(int index) {
        if (index >= 0 && index < pinyin.size()) {
            chosenPinyin = index;
            refresh();
        }
    }

    @Override
    public void sendSelection(int selStart, int selEnd, int candidatesStart, int candidatesEnd) {
    }

    /**
     * The layout (setInputFlag) alone chooses the decoding.
     */
    @Override
    public void setInputType(int inputType) {
    }

    @Override
    public void onRecognized(String[] candidates) {
        composing.setLength(0);
        handwriting = candidates.length > 0 ? candidates : null;
        refresh();
    }

    /**
     * Makes the candidates up to index available.
     */
    @Override
    public boolean hasCandidate(int index) {
        if (index < 0 || index >= total) {
            return false;
        }
        while (loaded <= index) {
            loaded = Math.min(total, loaded + LOAD_STEP);
        }
        return true;
    }

    @Override
    public Candidate getCandidate(int index) {
        if (index < 0 || index >= total) {
            return null;
        }
        TextCandidate candidate = new TextCandidate();
        if (handwriting != null) {
            candidate.text = inModeForm(handwriting[index]);
        } else if (isEnglish()) {
            char[] text = new char[composing.length()];
            for (int i = text.length - 1; i >= 0; i--) {
                String letters = letters(i);
                text[i] = letters.charAt(index % letters.length());
                index /= letters.length();
            }
            candidate.text = new String(text);
        } else {
            candidate.text = String.valueOf(hanzi.charAt(index));
        }
        return candidate;
    }

    @Override
    public int getCount() {
        return loaded;
    }

    @Override
    public String getTextAt(int index) {
        return pinyin.get(index);
    }

    @Override
    public int getPageSize() {
        return pinyin.size();
    }

    @Override
    public int getCursor() {
        return handwriting != null ? HANDWRITING : 0;
    }

    @Override
    public String getName() {
        return "T9";
    }

    @Override
    public boolean isReady() {
        return true;
    }

    private void drop() {
        composing.setLength(0);
        handwriting = null;
        chosenPinyin = -1;
    }

    private boolean isEnglish() {
        return (inputFlag & 0xff) == 8;
    }

    private String letters(int key) {
        return KEY_LETTERS[composing.charAt(key) - '0'];
    }

    /**
     * Adds the pinyin spelt by keys, those that are whole syllables first.
     */
    private void spell(String keys) {
        List<String> begun = new ArrayList<>();
        for (String syllable : index().keySet()) {
            if (syllable.length() >= keys.length() && keysOf(syllable.substring(0, keys.length())).equals(keys)) {
                String spelt = syllable.substring(0, keys.length());
                if (spelt.equals(syllable)) {
                    pinyin.add(spelt);
                } else if (!begun.contains(spelt)) {
                    begun.add(spelt);
                }
            }
        }
        begun.removeAll(pinyin);
        pinyin.addAll(begun);
    }

    /**
     * The Hanzi of the syllable spelt, then of the syllables that begin with it, in the mode's form.
     */
    private String hanziOf(String spelt) {
        StringBuilder hanzi = new StringBuilder();
        for (String chars : index().subMap(spelt, spelt + Character.MAX_VALUE).values()) {
            for (char c : chars.toCharArray()) {
                String shown = inModeForm(String.valueOf(c));
                if (hanzi.indexOf(shown) < 0) {
                    hanzi.append(shown);
                }
            }
        }
        return hanzi.toString();
    }

    /**
     * The text in traditional characters while that mode is on, else as it is.
     */
    private String inModeForm(String text) {
        return traditional ? ZhTwConverterUtil.toTraditional(text) : text;
    }

    private static String keysOf(String letters) {
        StringBuilder keys = new StringBuilder();
        for (char c : letters.toCharArray()) {
            for (int key = 2; key < KEY_LETTERS.length; key++) {
                if (KEY_LETTERS[key].indexOf(c) >= 0) {
                    keys.append(key);
                }
            }
        }
        return keys.toString();
    }

    /**
     * Builds the syllable index from pinyin4j's readings of the CJK block, once.
     */
    private static synchronized TreeMap<String, String> index() {
        if (hanziBySyllable == null) {
            HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
            format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
            format.setVCharType(HanyuPinyinVCharType.WITH_V);
            TreeMap<String, StringBuilder> chars = new TreeMap<>();
            try {
                for (char c = '\u4e00'; c <= '\u9fa5'; c++) {
                    String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
                    for (int i = 0; readings != null && i < readings.length; i++) {
                        if (readings[i].matches("[a-z]+")) {
                            StringBuilder hanzi = chars.get(readings[i]);
                            if (hanzi == null) {
                                chars.put(readings[i], hanzi = new StringBuilder());
                            }
                            if (hanzi.indexOf(String.valueOf(c)) < 0) {
                                hanzi.append(c);
                            }
                        }
                    }
                }
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                throw new IllegalStateException(e);
            }
            hanziBySyllable = new TreeMap<>();
            for (String syllable : chars.keySet()) {
                hanziBySyllable.put(syllable, chars.get(syllable).toString());
            }
        }
        return hanziBySyllable;
    }
}
