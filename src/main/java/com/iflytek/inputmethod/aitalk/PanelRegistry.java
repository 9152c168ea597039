package com.iflytek.inputmethod.aitalk;

import android.util.SparseArray;

public final class PanelRegistry
{
  /**
   * Mode values that fill the low part of a panel key, one for each panel: the layouts zh (0), en
   * (1), handwriting (3), speech (7), symbols (8) and digits (9), and the temporary modes of the
   * ABC keyboard (7) and the candidate grid (1).
   */
  public static final int MODE_ZH = MetaStateUtil.compose(0, 0, 0);
  public static final int MODE_EN = MetaStateUtil.compose(1, 0, 0);
  public static final int MODE_SPEECH = MetaStateUtil.compose(7, 8, 0);
  public static final int MODE_HANDWRITING = MetaStateUtil.compose(3, 5, 0);
  public static final int MODE_DIGIT = MetaStateUtil.compose(9, 12, 0);
  public static final int MODE_SYMBOL = MetaStateUtil.compose(8, 11, 0);
  public static final int MODE_ABC = MetaStateUtil.compose(0, 0, 7);
  public static final int MODE_CANDIDATES = MetaStateUtil.compose(0, 0, 1);

  /**
   * Every mode is registered with panelType 0, once for each landscape value, so both lookups
   * find the same class.
   */
  private static final SparseArray<Class<? extends BasePanel>> panelClasses = new SparseArray();

  static
  {
    panelClasses.put(PanelKeys.makePanelKey(0, MODE_SPEECH, false), SpeechPanel.class);
    panelClasses.put(PanelKeys.makePanelKey(0, MODE_HANDWRITING, false), HandWritePanel.class);
    panelClasses.put(PanelKeys.makePanelKey(0, MODE_ABC, false), AbcKeyboardView.class);
    // MODE_ZH and MODE_EN share ZhPanel but have different keys, so PanelManager
    // builds a separate instance for each.
    panelClasses.put(PanelKeys.makePanelKey(0, MODE_ZH, false), ZhPanel.class);
    panelClasses.put(PanelKeys.makePanelKey(0, MODE_EN, false), ZhPanel.class);
    panelClasses.put(PanelKeys.makePanelKey(0, MODE_CANDIDATES, false), CandidateKeyboardView.class);
    panelClasses.put(PanelKeys.makePanelKey(0, MODE_DIGIT, false), DigitPanel.class);
    panelClasses.put(PanelKeys.makePanelKey(0, MODE_SYMBOL, false), SymbolPanel.class);
    panelClasses.put(PanelKeys.makePanelKey(0, MODE_SPEECH, true), SpeechPanel.class);
    panelClasses.put(PanelKeys.makePanelKey(0, MODE_HANDWRITING, true), HandWritePanel.class);
    panelClasses.put(PanelKeys.makePanelKey(0, MODE_ABC, true), AbcKeyboardView.class);
    panelClasses.put(PanelKeys.makePanelKey(0, MODE_ZH, true), ZhPanel.class);
    panelClasses.put(PanelKeys.makePanelKey(0, MODE_EN, true), ZhPanel.class);
    panelClasses.put(PanelKeys.makePanelKey(0, MODE_CANDIDATES, true), CandidateKeyboardView.class);
    panelClasses.put(PanelKeys.makePanelKey(0, MODE_DIGIT, true), DigitPanel.class);
    panelClasses.put(PanelKeys.makePanelKey(0, MODE_SYMBOL, true), SymbolPanel.class);
  }

  /**
   * Each class gets its own constructor call. A class added to the map also needs a branch here,
   * or this throws RuntimeException. Every result must be a KeyboardPanel.
   */
  public static BasePanel createPanel(Class<? extends BasePanel> type)
  {
    KeyboardPanel panel;
    if (type == AbcKeyboardView.class)
        panel = new AbcKeyboardView();
    else if (type == HandWritePanel.class)
      panel = new HandWritePanel();
    else if (type == SpeechPanel.class)
      panel = new SpeechPanel();
    else if (type == CandidateKeyboardView.class)
      panel = new CandidateKeyboardView();
    else if (type == DigitPanel.class)
      panel = new DigitPanel();
    else if (type == ZhPanel.class)
      panel = new ZhPanel();
    else if (type == SymbolPanel.class)
      panel = new SymbolPanel();
    else {
      throw new RuntimeException("no support : " + type);
    }
    return panel;
  }

  /**
   * Here globalMode fills the panelType byte and panelMode the low part. Since all keys use
   * panelType 0, any other globalMode is reported unsupported.
   */
  public static boolean isPanelSupported(int globalMode, int panelMode, boolean landscape) {
    return panelClasses.get(PanelKeys.makePanelKey(globalMode, panelMode, landscape)) != null;
  }

  public static boolean isKeySupported(int panelKey) {
    return getPanelClass(panelKey) != null;
  }

  public static Class<? extends BasePanel> getPanelClass(int panelKey) {
    // Returns null for keys that were never registered.
    return panelClasses.get(panelKey);
  }
}
