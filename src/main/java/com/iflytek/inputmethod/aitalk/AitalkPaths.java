/*
 * Resolves where the recognizer resources live: a path set through setPath wins, otherwise the lib
 * folder under the storage root with a fixed library name. getVersion returns the fixed value 8.
 */
package com.iflytek.inputmethod.aitalk;

import android.content.Context;

import java.io.File;

/**
 * 路径类
 *
 */
public final class AitalkPaths {


	public static final int[] KEY_CODES = new int[32];

	private static String path = null;

	public static synchronized void setPath(String path) {
		AitalkPaths.path = path;
	}

	public static String getPath(Context context) {
		// A null path, including one set through setPath(null), falls back to the default.
		if (path != null) {
			return path;
		}
		return StorageUtil.getRootPath(context)
				+ File.separator + "lib" + File.separator
				+ "libAitalk5_res_cnsms_v5_rnn.so";
	}

	public static int getVersion() {
		return 8;
	}
}
