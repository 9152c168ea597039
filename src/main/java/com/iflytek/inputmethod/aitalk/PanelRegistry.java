package com.iflytek.inputmethod.aitalk;

import android.util.SparseArray;

public final class PanelRegistry
{
  /**
   * Mode values that fill the low part of a panel key; the names only mirror the compose
   * arguments.
   */
  public static final int VERSION_0_0_0 = MetaStateUtil.compose(0, 0, 0);
  public static final int VERSION_1_0_0 = MetaStateUtil.compose(1, 0, 0);
  public static final int VERSION_7_8_0 = MetaStateUtil.compose(7, 8, 0);
  public static final int VERSION_3_5_0 = MetaStateUtil.compose(3, 5, 0);
  public static final int VERSION_9_12_0 = MetaStateUtil.compose(9, 12, 0);
  public static final int VERSION_8_11_0 = MetaStateUtil.compose(8, 11, 0);
  public static final int VERSION_0_0_7 = MetaStateUtil.compose(0, 0, 7);
  public static final int VERSION_0_0_1 = MetaStateUtil.compose(0, 0, 1);

  /**
   * Every mode is registered with panelType 0, once for each phoneInput value, so both lookups
   * find the same class.
   */
  private static final SparseArray<Class<? extends BasePanel>> panelClasses = new SparseArray();

  static
  {
    panelClasses.put(PanelKeys.makePanelKey(0, VERSION_7_8_0, false), SpeechPanel.class);
    panelClasses.put(PanelKeys.makePanelKey(0, VERSION_3_5_0, false), HandWritePanel.class);
    panelClasses.put(PanelKeys.makePanelKey(0, VERSION_0_0_7, false), AbcKeyboardView.class);
    // VERSION_0_0_0 and VERSION_1_0_0 share ZhPanel but have different keys, so PanelManager
    // builds a separate instance for each.
    panelClasses.put(PanelKeys.makePanelKey(0, VERSION_0_0_0, false), ZhPanel.class);
    panelClasses.put(PanelKeys.makePanelKey(0, VERSION_1_0_0, false), ZhPanel.class);
    panelClasses.put(PanelKeys.makePanelKey(0, VERSION_0_0_1, false), CandidateKeyboardView.class);
    panelClasses.put(PanelKeys.makePanelKey(0, VERSION_9_12_0, false), DigitPanel.class);
    panelClasses.put(PanelKeys.makePanelKey(0, VERSION_8_11_0, false), SymbolPanel.class);
    panelClasses.put(PanelKeys.makePanelKey(0, VERSION_7_8_0, true), SpeechPanel.class);
    panelClasses.put(PanelKeys.makePanelKey(0, VERSION_3_5_0, true), HandWritePanel.class);
    panelClasses.put(PanelKeys.makePanelKey(0, VERSION_0_0_7, true), AbcKeyboardView.class);
    panelClasses.put(PanelKeys.makePanelKey(0, VERSION_0_0_0, true), ZhPanel.class);
    panelClasses.put(PanelKeys.makePanelKey(0, VERSION_1_0_0, true), ZhPanel.class);
    panelClasses.put(PanelKeys.makePanelKey(0, VERSION_0_0_1, true), CandidateKeyboardView.class);
    panelClasses.put(PanelKeys.makePanelKey(0, VERSION_9_12_0, true), DigitPanel.class);
    panelClasses.put(PanelKeys.makePanelKey(0, VERSION_8_11_0, true), SymbolPanel.class);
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
  public static boolean isPanelSupported(int globalMode, int panelMode, boolean phoneInput) {
    return panelClasses.get(PanelKeys.makePanelKey(globalMode, panelMode, phoneInput)) != null;
  }

  public static boolean isKeySupported(int panelKey) {
    Class panelClass = getPanelClass(panelKey);
    return panelClass != null;
  }

  public static Class<? extends BasePanel> getPanelClass(int panelKey) {
    // Returns null for keys that were never registered.
    return (Class)panelClasses.get(panelKey);
  }
}
