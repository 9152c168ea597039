/*
 * Holds the external dicts folder path, computed once at class load.
 */
package com.iflytek.inputmethod.aitalk;

import java.io.File;

public final class DictPaths {
    public static final String dictDir = AppPaths.getBaseDir() + "dicts" + File.separator;
}
