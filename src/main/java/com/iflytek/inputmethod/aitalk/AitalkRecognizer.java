/*
 * Runs the recognizer in-process over one lazily built AitalkEngine. Lifecycle work (init,
 * destroy, hot words) is posted as messages to the engine's handler under engine.lock. Audio and
 * control calls (appendData, endData, stopTalk, setParam, setInputType) reach engine.accessor
 * directly on the caller's thread. appendData and endData act only while the engine status is
 * Running. The listener is kept here too, so one set before the engine exists is handed to it when
 * createRecognizer builds it.
 */
package com.iflytek.inputmethod.aitalk;

import android.content.Context;

import java.io.File;

public final class AitalkRecognizer implements RecognizerDelegate {
	
	private Context context;
	private IRecognizerListener callback;
	private AitalkEngine engine;
	
	public AitalkRecognizer(Context context) {
		this.context = context;
	}
	
	@Override
	public final int getPid() {
		return android.os.Process.myPid();
	}
	
	@Override
	public final boolean loadLibrary(String dependencyResDir) {
		int[] keyCodes = AitalkPaths.KEY_CODES;
		// Returns the loader's result for the given path.
		return NativeLibLoader.tryLoadFile(context, dependencyResDir, 2753548L);
	}

	@Override
	public final void createRecognizer(int sampleRate, String resPath, int timeout) {
		// Only the first call builds the engine; later calls leave it and its sample rate
		// unchanged.
		if (this.engine == null) {
			this.engine = new AitalkEngine(context, sampleRate);
			if (callback != null) {
				this.engine.setListener(callback);
			}
		}
	}

	@Override
	public final void initEngine(IRecognizerListener callback) {
		int version = AitalkPaths.getVersion();
		String libPath = AitalkPaths.getPath(context);
		String depLibName = StorageUtil.getRootPath(context) + File.separator + "lib" + File.separator + "libAitalk5_v5_rnn.so";
		// Order matters: the dependency library is loaded and the engine created before
		// engine.lock is used, since engine is null until createRecognizer runs. The value 8 from
		// getVersion is what reaches the engine as its sample rate.
		this.loadLibrary(depLibName);
		this.createRecognizer(version, libPath, 1022);
		AitalkTypes.Language language = AitalkTypes.Language.ChineseSms;
		synchronized (engine.lock) {
			DebugLog.debug("AitalkRecognizer", "initEngine");
			// The handler is made once and reused. Command type 1 carries the language, resource
			// path and 1022 for the handler thread to act on.
			if (engine.handler == null) {
				engine.handler = engine.new EngineHandler();
			}
			engine.listener = callback;
			AitalkEngine.Command command = engine.new Command((byte) 0);
			command.type = 1;
			command.arg = language;
			command.data = libPath;
			command.value = 1022;
			engine.handler.sendMessage(engine.handler.obtainMessage(1, command));
		}
		// Stored after posting, so a later createRecognizer or setListener uses it.
		this.callback = callback;
	}

	@Override
	public final boolean isReady() {
		return this.engine == null ? false : this.engine.isReady();
	}

	@Override
	public final int getSubVersion() {
		return this.engine == null ? -1 : this.engine.accessor.getSubVersion();
	}

	@Override
	public final void setListener(IRecognizerListener callback) {
		this.callback = callback;
		if (this.engine != null)
			this.engine.setListener(callback);
	}

	@Override
	public final void destroy() {
		// Only posts message 5; teardown happens on the handler's thread. The engine field stays
		// set, so later calls still reach this engine.
		if (this.engine != null) {
			synchronized (engine.lock) {
				DebugLog.debug("AitalkRecognizer", "destroy");
				if (engine.handler != null) {
					engine.handler.sendMessage(engine.handler.obtainMessage(5));
				}
			}
		}
	}

	@Override
	public final void kill() {

	}

	@Override
	public final boolean startTalk(IRecognizerListener callback, String grammarPath) {
		return this.engine == null ? false : this.engine.startTalk(callback, grammarPath);
	}

	/**
	 * Stops the accessor directly rather than through the handler, so it runs at once on the
	 * caller's thread.
	 */
	@Override
	public final void stopTalk() {
		if (this.engine != null) {
			if (engine.accessor == null) {
				DebugLog.error("AitalkRecognizer", "stopTalk NULL mAitalkAccessor");
			} else {
				engine.accessor.stop();
			}
		}
	}

	@Override
	public final int appendData(byte[] data, int size) {
		// -1 is returned when there is no engine or it is not Running; otherwise the accessor's
		// code is returned, and logged when non-zero.
		int ret = -1;
		if (this.engine != null) {
			if (AitalkEngine.Status.Running == engine.status) {
				ret = engine.accessor.appendData(data, size);
				if (ret != 0) {
					DebugLog.error("AitalkRecognizer", "appendData  ret" + ret);
				}
			} else {
				DebugLog.error("AitalkRecognizer", "appendData  mStatus error." + engine.status);
			}
		}
		return ret;
	}

	@Override
	public final int endData() {
		int ret = -1;
		if (this.engine != null) {
			if (AitalkEngine.Status.Running == engine.status) {
				ret = engine.accessor.endData();
				// The end code is logged on every call, whatever its value.
				DebugLog.error("AitalkRecognizer", "endData ret=" + ret);
			} else {
				DebugLog.error("AitalkRecognizer", "endData  mStatus error." + engine.status);
			}
		}
		return ret;
	}

	@Override
	public final void setParam(int key, int value) {
		if (this.engine != null) {
			if (engine.accessor != null) {
				engine.accessor.setParam(key, value);
			}
		}
	}

	/**
	 * Returns -1 without an engine or accessor; otherwise the accessor's code.
	 */
	@Override
	public final int setInputType(int recoMode) {
		int ret = -1;
		if (this.engine != null) {
			if (engine.accessor == null) {
				DebugLog.error("AitalkRecognizer", "setInputType NULL mAitalkAccessor");
			} else {
				ret = engine.accessor.setRecoMode(recoMode);
			}
		}
		return ret;
	}

	@Override
	public final int setHotWords(String[] hotWords) {
		// Returns 0 once an engine exists, even when no handler is there and nothing is posted.
		// The hot words are applied later on the handler thread, so the result does not report
		// their outcome.
		int ret = 0;
		if (this.engine == null) {
			ret = -1;
		} else {
			synchronized (engine.lock) {
				if (engine.handler != null) {
					AitalkEngine.Command command = engine.new Command((byte) 0);
					command.type = 6;
					command.arg = "hotword.irf";
					command.data = hotWords;
					engine.handler.sendMessage(engine.handler.obtainMessage(6, command));
				}
			}
		}
		return ret;
	}
}
