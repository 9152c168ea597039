package com.iflytek.inputmethod.aitalk;

public final class PanelKeys
{
  /**
   * Bit 24 holds landscape, bits 16 and up panelType, the low bits surfaceType. For example, (0,
   * 5, true) gives 0x01000005. Fields stay apart only while surfaceType is below 0x10000.
   */
  public static int makePanelKey(int panelType, int surfaceType, boolean landscape)
  {
    return (landscape ? 1 : 0) << 24 | panelType << 16 | surfaceType;
  }
}
