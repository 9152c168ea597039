/*
 * Checks how InputStateManager's meta states change after input starts on an email text field,
 * with the input method set to 7, 7. The first MODE_SYMBOL press returns false and clears the
 * state read with 8, while the state read with 4 stays 7. A second press returns true and moves
 * that state to 8. Meta mode 1 then composes to MODE_CANDIDATES, and popMetaState returns the
 * state read with 8 to 0.
 */
package com.iflytek.inputmethod.aitalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InputStateManagerTest {
    @Test
    public void temporaryModesArePushedAndAModeKeyFirstPopsThem() {
        RuntimeConfig.setInputMethod(7, 7);
        InputStateManager state = new InputStateManager(RuntimeEnvironment.getApplication());
        EditorInfo email = new EditorInfo();
        email.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
        state.onStartInput(true, email);
        assertEquals(7, state.getMetaState(8));
        assertFalse(state.onKeyPress(PanelRegistry.MODE_SYMBOL));
        assertEquals(0, state.getMetaState(8));
        assertEquals(7, state.getMetaState(4));
        assertTrue(state.onKeyPress(PanelRegistry.MODE_SYMBOL));
        assertEquals(8, state.getMetaState(4));
        state.setMetaMode(1);
        assertEquals(PanelRegistry.MODE_CANDIDATES, MetaStateUtil.compose(0, 0, state.getMetaState(8)));
        state.popMetaState();
        assertEquals(0, state.getMetaState(8));
    }
}
