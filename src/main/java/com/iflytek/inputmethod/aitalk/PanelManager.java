/*
 * Builds panels lazily and caches one per key made from the mode and orientation with panel type
 * 0. A panel is created and attached to panelEnvironment on its first request and reused
 * afterwards. panelEnvironment is public and read only at creation, so it has to be set before the
 * first getPanel call.
 */
package com.iflytek.inputmethod.aitalk;

import android.content.Context;
import android.util.SparseArray;

import java.util.Locale;

public final class PanelManager
        implements PanelProvider {
    private Context context;
    public ImeComponents panelEnvironment;
    public SparseArray<BasePanel> panelCache;
    public Locale locale;

    public PanelManager(Context context) {
        this.context = context;
        this.panelCache = new SparseArray();
        this.locale = context.getResources().getConfiguration().locale;
    }

    @Override
    public final BasePanel getPanel(int globalMode, boolean landscape) {
        int key = PanelKeys.makePanelKey(0, globalMode, landscape);
        BasePanel panel = this.panelCache.get(key);
        if (panel == null) {
            Class panelClass = PanelRegistry.getPanelClass(key);
            if (panelClass == null) {
                // Unregistered modes fall back to SpeechPanel, which is then cached under the
                // requested key.
                panelClass = SpeechPanel.class;
            }
            panel = PanelRegistry.createPanel(panelClass);
            panel.create(this.context, this.panelEnvironment);
            this.panelCache.put(key, panel);
        }
        return panel;
    }
}
