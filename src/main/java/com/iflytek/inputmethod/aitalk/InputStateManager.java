/*
 * Keeps the keyboard's integer states in a SparseIntArray keyed by single-bit meta types, and
 * reports each batch of changes to a ModifierListener as the OR of the changed keys. Every write
 * goes through updateMetaBit, which builds that change mask. Changes can also be queued and later
 * flushed. setMetaMode pushes snapshots of keys 8, 128 and 64 onto a stack, and popMetaState or a
 * later setMetaMode restores them. onStartInput derives the field type, enter action, input method
 * and caps value from the EditorInfo and resets the other keys. onKeyPress switches layout and key
 * type from a packed key code.
 */
package com.iflytek.inputmethod.aitalk;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.InputType;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.inputmethod.EditorInfo;

import java.util.Locale;
import java.util.Stack;

public final class InputStateManager implements StateController {
    /**
     * Package-name prefixes for which a visible-password field keeps field type 0 instead of 5.
     */
    private static final String[] GAME_PACKAGES = {"com.supercell.clashofclans", "com.supercell.hayday", "com.supercell.boombeach"};
    private Context context;
    public Configuration config;
    public boolean landscape;
    /**
     * Receives the change masks from applyFlags. It may be null, in which case no change is
     * reported.
     */
    public ModifierListener listener;
    private Locale locale;
    private String localeTag;
    /**
     * When set, the next onStartInput never takes its early return, and it reports the mask -1,
     * which has every bit set, before clearing this flag.
     */
    public boolean pendingReset;

    /**
     * Current value for each meta type. A missing key reads as 0 through getMetaState, but as -1
     * inside updateMetaBit, so the first write of any value of 0 or more counts as a change.
     */
    private SparseIntArray metaStates;
    /**
     * Changes waiting for collectPending. Writing the same key twice keeps only the last value.
     */
    private SparseIntArray pendingMetaChanges;
    /**
     * Snapshots of the form {mode (key 8), key 128, key 64}, taken before each setMetaMode that
     * enters a new mode. Index 0 holds the oldest snapshot.
     */
    private Stack<int[]> metaStack;
    private boolean ignoreInput;
    /**
     * True after an onStartInput with force true. While it is true, calls without force are
     * ignored until endSession clears it.
     */
    private boolean started;
    private int pendingMeta = -1;
    private int savedPrimaryMeta;
    private int savedSecondaryMeta;
    /**
     * Panel mode passed to the PanelRegistry checks. onTextChanged saves the text layout only when
     * it is 0.
     */
    private int mode;

    public InputStateManager(Context context) {
        this.context = context;
        this.metaStates = new SparseIntArray();
        this.pendingMetaChanges = new SparseIntArray();
        this.metaStack = new Stack<>();
        this.config = new Configuration(context.getResources().getConfiguration());
        this.landscape = DeviceUtils.isLandscape(context);
        this.ignoreInput = false;
        updateLocale(context.getResources().getConfiguration());
    }

    /**
     * Builds localeTag as language and country joined by an underscore, such as "en_US". It takes
     * the first locale of the list on API 24 and later, and the single locale field before that.
     */
    public final void updateLocale(Configuration newConfig) {
        if (Build.VERSION.SDK_INT >= 24) {
            this.locale = newConfig.getLocales().get(0);
        } else {
            this.locale = newConfig.locale;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(this.locale.getLanguage());
        sb.append("_");
        sb.append(this.locale.getCountry());
        this.localeTag = sb.toString();
    }

    /**
     * Key -1056 switches the layout away from any non-zero value, and key -1054 switches it away
     * from any value other than 1. Going from 0 to 1 also queues key 256 = 2. Any other layout
     * value is queued back unchanged, and key 128 is always cleared.
     */
    @Override
    public final void toggleLanguage(int keyCode) {
        int layout = getMetaState(4);
        boolean sticky = false;
        // The layout value is key 4.
        if (keyCode == -1056 && layout != 0) {
            sticky = true;
        }
        if (sticky || (keyCode == -1054 && layout != 1)) {
            if (layout == 0) {
                queueMetaChange(256, 2);
                layout = 1;
            } else if (layout == 1) {
                layout = 0;
            }
            queueMetaChange(4, layout);
            queueMetaChange(128, 0);
            // collectPending applies the queued changes at once and empties the queue. On this
            // path the changes are reported only through onFlagsCleared, under the same bit test
            // that applyFlags uses.
            int changeFlags = collectPending();
            int layoutType = getMetaState(8);
            if ((changeFlags & 4) != 0 || (changeFlags & 16) != 0 || ((changeFlags & 128) != 0 && layoutType != 1)) {
                this.listener.onFlagsCleared(changeFlags);
            }
        }
        // Reports any changes that were queued earlier but not collected, which happens when
        // neither switch key matched.
        flushPending();
    }

    /**
     * A call with the mode already in key 8 does nothing. For example, from mode 0 with an empty
     * stack, setMetaMode(7) pushes {0, k128, k64}, sets key 32 to 0, key 64 to 0, key 8 to 7 and
     * key 128 to 0. A later setMetaMode(0) then restores that record and empties the stack.
     */
    @Override
    public final void setMetaMode(int newMode) {
        int[] firstRecord;
        int oldMode = getMetaState(8);
        if (newMode != oldMode) {
            boolean changed = false;
            // Mode 0 is reached only by restoring the bottom snapshot, and only when that snapshot
            // saved mode 0. Otherwise the call changes nothing and reports nothing.
            if (newMode == 0) {
                if (!this.metaStack.isEmpty()) {
                    firstRecord = this.metaStack.get(0);
                } else {
                    firstRecord = null;
                }
                if (firstRecord != null && firstRecord[0] == 0) {
                    int diff = restoreMeta(firstRecord, 0);
                    this.metaStack.clear();
                    applyFlags(diff);
                    return;
                }
                return;
            }
            // Searches from the oldest snapshot for one that saved newMode, so that returning to
            // an earlier mode unwinds it.
            int index = 0;
            int stackSize = this.metaStack.size();
            while (true) {
                if (index < stackSize) {
                    if (this.metaStack.get(index)[0] == newMode) {
                        break;
                    }
                    index++;
                } else {
                    break;
                }
            }
            // Restoring the matched record puts newMode back into key 8. That record and every
            // record above it are dropped.
            if (index < stackSize) {
                int[] saved = this.metaStack.get(index);
                int diff = restoreMeta(saved, 0);
                this.metaStack.subList(index, stackSize).clear();
                applyFlags(diff);
                return;
            }
            // No earlier record matches, so the current mode and keys are saved before the new
            // mode is entered.
            int[] record = new int[3];
            record[0] = getMetaState(8);
            // Key 32 is cleared only when leaving mode 0 for a mode other than 1 or 8.
            if (getMetaState(8) == 0 && newMode != 1 && newMode != 8) {
                changed = true;
            }
            int diff = 0;
            if (changed) {
                diff = updateMetaBit(32, 0, 0);
            }
            record[0] = oldMode;
            record[1] = getMetaState(128);
            record[2] = getMetaState(64);
            this.metaStack.push(record);
            // Clears keys 64 and 128 and stores newMode. The mask carries every key that changed,
            // including key 32 from above.
            int changeFlags = updateMetaBit(64, 0, diff);
            applyFlags(updateMetaBit(128, 0, updateMetaBit(8, newMode, changeFlags)));
        }
    }

    /**
     * Does nothing on an empty stack. Leaving mode 5 sets key 8192 to 1, and leaving any mode
     * other than 1 or 8 clears key 32. The top snapshot is then restored, and its changes are
     * reported together with any queued ones in a single applyFlags call.
     */
    @Override
    public final void popMetaState() {
        if (!this.metaStack.isEmpty()) {
            int diff = 0;
            int layoutType = getMetaState(8);
            if (layoutType == 5) {
                diff = updateMetaBit(8192, 1, 0);
            } else if (!(layoutType == 1 || layoutType == 8)) {
                diff = updateMetaBit(32, 0, 0);
            }
            applyFlags(restoreMeta(this.metaStack.pop(), diff) | collectPending());
        }
    }

    /**
     * Releasing 64 pops the stack only when both the mode and key 64 are non-zero. Releasing 128
     * clears key 128 only when it holds 1, and reports at once.
     */
    @Override
    public final void releaseMeta(int metaType) {
        if (metaType == 64) {
            int layoutType = getMetaState(8);
            int left = getMetaState(64);
            if (layoutType != 0 && left != 0) {
                popMetaState();
            }
        } else if (metaType == 128 && getMetaState(128) == 1) {
            queueMetaChange(128, 0);
            flushPending();
        }
    }

    /**
     * Returns false without reporting when there is no listener or the mask is 0. Otherwise
     * onFlagsCleared runs first, but only when key 4 or 16 changed, or key 128 changed while the
     * mode is not 1. onFlagsSet always follows.
     */
    private boolean applyFlags(int changeFlags) {
        if (this.listener == null || changeFlags == 0) {
            return false;
        }
        int layoutType = getMetaState(8);
        if ((changeFlags & 4) != 0 || (changeFlags & 16) != 0 || ((changeFlags & 128) != 0 && layoutType != 1)) {
            this.listener.onFlagsCleared(changeFlags);
        }
        this.listener.onFlagsSet(changeFlags);
        return true;
    }

    /**
     * Stores newMeta and ORs metaType into the mask only when the value differs. For example, with
     * mask 0 and key 4 going from 0 to 1, the result is 4. A non-positive metaType is ignored.
     */
    private int updateMetaBit(int metaType, int newMeta, int changeFlags) {
        if (metaType > 0 && this.metaStates.get(metaType, -1) != newMeta) {
            this.metaStates.put(metaType, newMeta);
            changeFlags |= metaType;
        }
        return changeFlags;
    }

    /**
     * Writes all three saved keys and always marks 8, 128 and 64 as changed, even when the values
     * were the same.
     */
    private int restoreMeta(int[] backup, int changeFlags) {
        this.metaStates.put(8, backup[0]);
        this.metaStates.put(128, backup[1]);
        this.metaStates.put(64, backup[2]);
        return changeFlags | 8 | 128 | 64;
    }

    /**
     * Returns false when nothing was applied. Key 1 gets the field type: 0 for plain text and
     * other classes, 2 for email, 3 for number or date, 4 for phone, and 5 for passwords. Key 2
     * gets the enter action.
     */
    public final boolean onStartInput(boolean force, EditorInfo attribute) {
        if (this.started && !force) {
            return false;
        }
        // The -1 default means that on the first call any field type counts as a change.
        int oldLayoutType = this.metaStates.get(1, -1);
        int primaryLayoutType = 0;
        // Class 0 follows the text rules.
        switch (attribute.inputType & InputType.TYPE_MASK_CLASS) {
            case 0:
            case InputType.TYPE_CLASS_TEXT:
                // A visible-password field becomes 5 unless its package starts with one of the
                // GAME_PACKAGES prefixes. Password and web-password fields are always 5.
                int variation = attribute.inputType & InputType.TYPE_MASK_VARIATION;
                if (variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    String packageName = attribute.packageName;
                    boolean isGamePackage = false;
                    // A null or empty package name matches no prefix.
                    if (!TextUtils.isEmpty(packageName)) {
                        int length = GAME_PACKAGES.length;
                        int i = 0;
                        while (true) {
                            if (i >= length) {
                                break;
                            }
                            if (packageName.startsWith(GAME_PACKAGES[i])) {
                                isGamePackage = true;
                                break;
                            }
                            i++;
                        }
                    }
                    if (!isGamePackage) {
                        primaryLayoutType = 5;
                    } else {
                        primaryLayoutType = 0;
                    }
                    break;
                } else if (!(variation == InputType.TYPE_TEXT_VARIATION_PASSWORD || variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)) {
                    if (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) {
                        primaryLayoutType = 2;
                        break;
                    } else {
                        primaryLayoutType = 0;
                        break;
                    }
                } else {
                    primaryLayoutType = 5;
                    break;
                }
            case InputType.TYPE_CLASS_NUMBER:
            case InputType.TYPE_CLASS_DATETIME:
                primaryLayoutType = 3;
                break;
            case InputType.TYPE_CLASS_PHONE:
                primaryLayoutType = 4;
                break;
        }
        // The -1 default for an unset key makes the first enter action always count as changed.
        int oldEnterAction = this.metaStates.get(2, -1);
        int primaryEnterAction = 0;
        // With the no-enter-action flag set no case matches, so the action stays 0. Actions go,
        // search, send, next and done map to 1–5.
        switch (attribute.imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
            case EditorInfo.IME_ACTION_GO:
                primaryEnterAction = 1;
                break;
            case EditorInfo.IME_ACTION_SEARCH:
                primaryEnterAction = 2;
                break;
            case EditorInfo.IME_ACTION_SEND:
                primaryEnterAction = 3;
                break;
            case EditorInfo.IME_ACTION_NEXT:
                primaryEnterAction = 4;
                break;
            case EditorInfo.IME_ACTION_DONE:
                primaryEnterAction = 5;
                break;
        }
        // The new private options are stored before the comparison, so even an early return leaves
        // RuntimeConfig holding them.
        String newPrivateImeOptions = attribute.privateImeOptions;
        String oldPrivateImeOptions = RuntimeConfig.getPrivateImeOptions();
        RuntimeConfig.setPrivateImeOptions(newPrivateImeOptions);
        // The call is skipped only if started already equals force, the field type and action are
        // unchanged, no reset is pending, and the private options are equal.
        if (this.started == force && oldLayoutType == primaryLayoutType && oldEnterAction == primaryEnterAction && !this.pendingReset && oldPrivateImeOptions.equals(newPrivateImeOptions)) {
            return false;
        }
        // This runs while started still holds the previous session's value, so the outgoing layout
        // is saved into RuntimeConfig before the keys are overwritten.
        onTextChanged(newPrivateImeOptions);
        this.started = force;
        int changeFlags = 0;
        if (oldLayoutType != primaryLayoutType) {
            this.metaStates.put(1, primaryLayoutType);
            changeFlags = 1;
        }
        if (oldEnterAction != primaryEnterAction) {
            this.metaStates.put(2, primaryEnterAction);
            changeFlags |= 2;
        }
        // When the ABC panel is supported, email, password, number and phone fields queue a switch
        // to mode 7, and number and phone fields also set key 131072 to 1. A number or phone field
        // without that panel switches to mode 3 instead.
        int abcMode = 0;
        boolean abcSupported = PanelRegistry.isPanelSupported(this.mode, PanelRegistry.MODE_ABC, this.landscape);
        int[] tempModes = null;
        boolean capsOff;
        int autoCapitalize;
        // capsOff true sets key 256 to 0. Otherwise key 256 becomes 2 only for a text field
        // outside Chinese mode where the ABC panel is supported, and 3 in every other case.
        if (primaryLayoutType == 0) {
            capsOff = RuntimeConfig.isChineseMethodMode();
            autoCapitalize = 0;
        } else if (primaryLayoutType == 2 || primaryLayoutType == 5) {
            if (abcSupported) {
                tempModes = new int[]{7};
                capsOff = true;
                autoCapitalize = 0;
            } else {
                capsOff = false;
                autoCapitalize = 1;
            }
        } else if (primaryLayoutType == 3 || primaryLayoutType == 4) {
            if (abcSupported) {
                tempModes = new int[]{7};
                abcMode = 1;
                capsOff = true;
                autoCapitalize = 0;
            } else {
                capsOff = false;
                autoCapitalize = 1;
                tempModes = new int[]{3};
            }
        } else {
            capsOff = false;
            autoCapitalize = 1;
        }
        // The private options "speech" and "hand" force input method 7 or 3 and call onReset. If
        // the stored pair is usable, the forced pair is written back; if no usable pair is stored,
        // the default is 0.
        int[] ids = RuntimeConfig.getInputMethod();
        int inputMethod;
        if (ids != null && ids[0] != 4 && ids[1] != 4) {
            int secondaryMethod;
            if ("speech".equals(newPrivateImeOptions)) {
                inputMethod = 7;
                secondaryMethod = 7;
                if (this.listener != null) {
                    this.listener.onReset();
                }
            } else if ("hand".equals(newPrivateImeOptions)) {
                inputMethod = 3;
                secondaryMethod = 3;
                if (this.listener != null) {
                    this.listener.onReset();
                }
            } else {
                inputMethod = ids[0];
                secondaryMethod = ids[1];
            }
            RuntimeConfig.setInputMethod(inputMethod, secondaryMethod);
        } else if ("speech".equals(newPrivateImeOptions)) {
            inputMethod = 7;
            if (this.listener != null) {
                this.listener.onReset();
            }
        } else if ("hand".equals(newPrivateImeOptions)) {
            inputMethod = 3;
            if (this.listener != null) {
                this.listener.onReset();
            }
        } else {
            inputMethod = 0;
        }
        // The same input method fills both key 4 and key 512. computeFlags then derives key types
        // 16 and 1024 from it.
        int layoutFlags = computeFlags(inputMethod, inputMethod, updateMetaBit(512, inputMethod, updateMetaBit(4, inputMethod, changeFlags)));
        // Puts the mode and modal keys back to their base values for a new field: mode 8 becomes
        // 0, and keys 32, 64 and 128 are cleared.
        int resetFlags = updateMetaBit(131072, abcMode, updateMetaBit(65536, 0, updateMetaBit(32768, 1, updateMetaBit(524288, 0, updateMetaBit(8192, 1, updateMetaBit(128, 0, updateMetaBit(64, 0, updateMetaBit(32, 0, updateMetaBit(8, 0, updateMetaBit(2048, 0, capsOff ? updateMetaBit(256, 0, layoutFlags) : updateMetaBit(256, autoCapitalize == 0 && abcSupported ? 2 : 3, layoutFlags)))))))))));
        // Each setMetaMode here reports its own changes immediately and pushes a record with mode
        // 0, so leaving the temporary mode returns to the base layout.
        if (tempModes != null) {
            int length = tempModes.length;
            int i = 0;
            while (i < length) {
                setMetaMode(tempModes[i]);
                i++;
            }
        }
        if (this.pendingReset) {
            this.pendingReset = false;
            applyFlags(-1);
        } else {
            applyFlags(resetFlags);
        }
        return true;
    }

    /**
     * The stored key type for each layout comes from RuntimeConfig, or from the URL table when key
     * 1 is 1. A negative value means nothing is stored, and toKeyType supplies the default. The
     * resolved codes go to keys 16 and 1024.
     */
    public final int computeFlags(int primaryLayout, int secondaryLayout, int changeFlags) {
        boolean isLandscape = this.landscape;
        int primaryKeyType = RuntimeConfig.getLayout(primaryLayout, isLandscape);
        int secondaryKeyType = RuntimeConfig.getLayout(secondaryLayout, isLandscape);
        if (this.metaStates.get(1) == 1) {
            primaryKeyType = RuntimeConfig.getUrlLayout(primaryLayout, isLandscape);
        }
        if (primaryKeyType < 0) {
            primaryKeyType = toKeyType(primaryLayout);
        }
        if (secondaryKeyType < 0) {
            secondaryKeyType = toKeyType(secondaryLayout);
        }
        int primaryKeyCode = resolveKeyCode(primaryLayout, primaryKeyType);
        return updateMetaBit(1024, resolveKeyCode(secondaryLayout, secondaryKeyType), updateMetaBit(16, primaryKeyCode, changeFlags));
    }

    /**
     * Composes the layout and key type into one code, and falls back to 8 when PanelRegistry has
     * no panel for it in the current orientation.
     */
    private int resolveKeyCode(int layoutType, int keyType) {
        boolean isLandscape = this.landscape;
        int keyCode = MetaStateUtil.compose(layoutType, keyType, 0);
        if (!PanelRegistry.isKeySupported(PanelKeys.makePanelKey(0, keyCode, isLandscape))) {
            return 8;
        }
        return keyCode;
    }

    /**
     * Layouts 0 and 1 give 0, 3 gives 5, 8 gives 11, 9 gives 12, and anything else gives 8.
     */
    private static int toKeyType(int layoutType) {
        switch (layoutType) {
            case 0:
            case 1:
                return 0;
            case 3:
                return 5;
            case 8:
                return 11;
            case 9:
                return 12;
            default:
                return 8;
        }
    }

    /**
     * Acts only while a session is started. A field of type 1 saves its layout to the URL table. A
     * field of type 0 in panel mode 0 saves the language group, input method, both layouts and the
     * private options.
     */
    public final void onTextChanged(String privateImeOptions) {
        if (this.started) {
            int layoutType = getMetaState(1);
            if (layoutType == 1) {
                RuntimeConfig.setUrlLayout(getMetaState(4), getMetaState(16), this.landscape);
            } else if (layoutType == 0 && this.mode == 0) {
                int primaryKeyType = getMetaState(16);
                int secondaryKeyValue = getMetaState(1024);
                int primaryLayout = getMetaState(4);
                int secondaryLayout = getMetaState(512);
                RuntimeConfig.setLayoutType(FeatureUtils.getLanguageGroup(primaryLayout));
                RuntimeConfig.setInputMethod(primaryLayout, primaryLayout);
                boolean isLandscape = this.landscape;
                RuntimeConfig.setLayout(primaryLayout, primaryKeyType, isLandscape);
                RuntimeConfig.setLayout(secondaryLayout, secondaryKeyValue, isLandscape);
                RuntimeConfig.setLayoutType(MetaStateUtil.compose(primaryLayout, primaryKeyType, 0));
                RuntimeConfig.setPrivateImeOptions(privateImeOptions);
            }
        }
    }

    /**
     * Nothing is reported until flushPending or collectPending runs.
     */
    @Override
    public final void queueMetaChange(int metaType, int newMeta) {
        this.pendingMetaChanges.put(metaType, newMeta);
    }

    /**
     * Returns true only when at least one queued value differed from the stored one.
     */
    @Override
    public final boolean flushPending() {
        return applyFlags(collectPending());
    }

    /**
     * Applies the queued changes in ascending key order and returns the OR of the keys that
     * actually changed. The queue is always emptied afterward.
     */
    private int collectPending() {
        int diff = 0;
        int numPendingMetaChanges = this.pendingMetaChanges.size();
        if (numPendingMetaChanges == 0) {
            return 0;
        }
        for (int i = 0; i < numPendingMetaChanges; i++) {
            diff = updateMetaBit(this.pendingMetaChanges.keyAt(i), this.pendingMetaChanges.valueAt(i), diff);
        }
        this.pendingMetaChanges.clear();
        return diff;
    }

    /**
     * Saves the layout while started is still true, then drops queued changes and clears started,
     * so the next onStartInput runs even without force.
     */
    public final void endSession() {
        onTextChanged(RuntimeConfig.getPrivateImeOptions());
        this.pendingMetaChanges.clear();
        this.started = false;
    }

    /**
     * Unset keys read as 0.
     */
    @Override
    public final int getMetaState(int metaType) {
        return this.metaStates.get(metaType);
    }

    /**
     * Packs layout (key 4), key type (key 16) and mode (key 8) into one value through
     * MetaStateUtil.compose.
     */
    @Override
    public final int getFlags() {
        return MetaStateUtil.compose(getMetaState(4), getMetaState(16), getMetaState(8));
    }

    @Override
    public final boolean isLandscape() {
        return this.landscape;
    }

    /**
     * Any non-zero mode is popped first, but the checks below use the mode read before the pop.
     * Returns false only when the key is rejected, and true when it is handled, even if nothing
     * changed.
     */
    @Override
    public final boolean onKeyPress(int keyCode) {
        int layoutType = getMetaState(8);
        if (layoutType != 0) {
            popMetaState();
        }
        // In mode 9, key codes 89, 0 and 106 return to the normal layout.
        boolean switchNormal = layoutType == 9 && (keyCode == 89 || keyCode == 0 || keyCode == 106);
        boolean isSymbolLayout = layoutType == 9 || layoutType == 3;
        boolean toggleSymbol;
        // In modes 3 and 9, key 8 is accepted unless key type 8 is already active. Any other key
        // is accepted only while key type 8 is active.
        if (isSymbolLayout && keyCode == 8 && getMetaState(16) != 8) {
            toggleSymbol = true;
        } else {
            toggleSymbol = isSymbolLayout && getMetaState(16) == 8 && keyCode != 8;
        }
        // Modes 0 and 10 accept every key.
        if (layoutType != 0 && layoutType != 10 && !toggleSymbol && !switchNormal) {
            return false;
        }
        int primaryLayout = getMetaState(4);
        int keyType = getMetaState(16);
        // Bits 4–7 hold the layout and bits 0–3 hold the key type. For example, key code 21 gives
        // layout 1 and key type 5.
        int newLayout = (keyCode >> 4) & 15;
        int newKeyType = (keyCode >> 0) & 15;
        if (primaryLayout == newLayout && keyType == newKeyType) {
            return true;
        }
        // Before entering key type 8 from key type 8, the secondary pair (keys 512 and 1024) is
        // saved into fields.
        if (keyCode == 8 && getMetaState(16) == 8) {
            this.savedSecondaryMeta = getMetaState(1024);
            this.savedPrimaryMeta = getMetaState(512);
        }
        int diff;
        // Within the same language group, only layout and key type change.
        if (FeatureUtils.getLanguageGroup(primaryLayout) == FeatureUtils.getLanguageGroup(newLayout)) {
            diff = updateMetaBit(16, newKeyType, updateMetaBit(4, newLayout, 0));
        } else {
            // When the language group changes, the old layout and key type become the secondary
            // pair in keys 512 and 1024, and keys 128 and 524288 are cleared.
            int changed = updateMetaBit(524288, 0, updateMetaBit(128, 0, updateMetaBit(1024, keyType, updateMetaBit(512, primaryLayout, updateMetaBit(16, newKeyType, updateMetaBit(4, newLayout, 0))))));
            // Key 256 is 0 unless the new layout is 1 or 5. For those layouts it is 2 when the ABC
            // panel is supported and the field type is not 1, and 3 otherwise.
            if (newLayout != 1 && newLayout != 5) {
                diff = updateMetaBit(256, 0, changed);
            } else {
                boolean abcSupported = PanelRegistry.isPanelSupported(this.mode, PanelRegistry.MODE_ABC, this.landscape);
                int fieldType = getMetaState(1);
                diff = updateMetaBit(256, fieldType != 1 && (fieldType == 0 || abcSupported) && abcSupported ? 2 : 3, changed);
            }
        }
        applyFlags(diff);
        return true;
    }
}
