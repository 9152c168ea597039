/*
 * Supplies the panel to use for a given mode and orientation.
 */
package com.iflytek.inputmethod.aitalk;

public interface PanelProvider {
    BasePanel getPanel(int globalMode, boolean landscape);
}
