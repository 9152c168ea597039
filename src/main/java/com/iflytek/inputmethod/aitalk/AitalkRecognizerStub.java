/*
 * Binder stub that passes each remote IAitalkRecognizer call to a RecognizerDelegate. With a null
 * delegate each call falls back to a fixed answer: -1 from getPid, getSubVersion, appendData and
 * endData; false from loadLibrary and isReady; 0 from setInputType and setHotWords; nothing for
 * the void calls; and error 800017 sent to the callback by initEngine and startTalk. kill ends the
 * hosting process and does not consult the delegate.
 */
package com.iflytek.inputmethod.aitalk;

import android.os.RemoteException;

public final class AitalkRecognizerStub extends IAitalkRecognizer.Stub {
	private RecognizerDelegate recognizer;
	
	public AitalkRecognizerStub(RecognizerDelegate recognizer) {
		this.recognizer = recognizer;
	}
	
	@Override
	public final int getPid() {
		return recognizer == null ? -1 : recognizer.getPid();
	}

	@Override
	public final boolean loadLibrary(String path) {
		return recognizer == null ? false : recognizer.loadLibrary(path);
	}
	
	@Override
	public final void createRecognizer(int sampleRate, String resPath, int timeout) {
		if (recognizer != null)
			recognizer.createRecognizer(sampleRate, resPath, timeout);
	}

	@Override
	public final void initEngine(IRecognizerListener callback) throws RemoteException {
		// The error goes to the remote callback, which can throw RemoteException back to the
		// binder caller.
		if (recognizer == null) {
			callback.onError(800017);
		} else {
			recognizer.initEngine(callback);
		}
	}

	@Override
	public final boolean isReady() {
		return recognizer == null ? false : recognizer.isReady();
	}

	@Override
	public final int getSubVersion() {
		return recognizer == null ? -1 : recognizer.getSubVersion();
	}

	@Override
	public final void setListener(IRecognizerListener callback) {
		if (recognizer != null)
			recognizer.setListener(callback);
	}

	@Override
	public final void destroy() {
		if (recognizer != null)
			recognizer.destroy();
	}

	@Override
	public final boolean startTalk(IRecognizerListener callback, String grammarPath) throws RemoteException {
		if (recognizer == null) {
			callback.onError(800017);
			return false;
		} else {
			return recognizer.startTalk(callback, grammarPath);
		}
	}

	@Override
	public final void stopTalk() {
		if (recognizer != null)
			recognizer.stopTalk();
	}

	@Override
	public final int appendData(byte[] data, int size) {
		return recognizer == null ? -1 : recognizer.appendData(data, size);
	}

	@Override
	public final int endData() {
		return recognizer == null ? -1 : recognizer.endData();
	}

	@Override
	public final void setParam(int key, int value) {
		if (recognizer != null)
			recognizer.setParam(key, value);
	}

	@Override
	public final int setInputType(int mode) {
		// With no delegate this gives 0, where AitalkRecognizer gives -1 without an engine, so 0
		// alone does not show the call reached a recognizer.
		return recognizer == null ? 0 : recognizer.setInputType(mode);
	}

	@Override
	public final int setHotWords(String[] hotWords) {
		return recognizer == null ? 0 : recognizer.setHotWords(hotWords);
	}
	
	@Override
	public final void kill() {
		if (DebugLog.isDebugEnabled()) DebugLog.debug("IAitalkRecognizerStub", "kill");
		// Kills the current process by its own pid; recognizer.kill is not called.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
