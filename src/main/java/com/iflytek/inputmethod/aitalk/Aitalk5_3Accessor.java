/*
 * Adapts the AitalkAccessor calls to the Aitalk5_3 engine and adds two things the other accessors
 * lack: a background ASR service and a start that can block. The service is started on the
 * ThreadPool from createAitalk and start, and stopped by stopService or destroy. When the engine
 * start returns 0 or less, start holds its thread on stopLock until stop sets the stopped flag.
 * Hot words, recognition mode, parameters and sub-version go straight to the engine.
 */
package com.iflytek.inputmethod.aitalk;

import android.content.Context;

import com.iflytek.aitalk.Aitalk5_3;

public final class Aitalk5_3Accessor implements AitalkAccessor {
	
	/**
	 * Tells whether the service was started. It is written true on the pool thread just before
	 * startAsrService runs, and cleared by stopService under startLock.
	 */
	private volatile boolean asrStarted = false;
	/**
	 * Both locks and the stopped flag are static, so they are shared by every instance of this
	 * class, while asrStarted belongs to each instance.
	 */
	private final static byte[] startLock = new byte[0];
	private final static byte[] stopLock = new byte[0];
	/**
	 * Set by stop() under stopLock, so a stop that comes before start() waits is not lost.
	 */
	private static volatile boolean stopped = false;
	
	@Override
	public final int createAitalk(Context context, AitalkTypes.Language language, String aitalkResPath, int engineFrequencyKHZ) {
		int ret = Aitalk5_3.creatAitalk(context, language, aitalkResPath, engineFrequencyKHZ);	
		if(ret == 0) {
			ret = Aitalk5_3.loadNetwork("sms.irf");
			// The service is started only when creation returned 0, even if the network load then
			// fails and its code is returned.
			ensureServiceStarted();
		}
		return ret;
	}
	
	@Override
	public final int addLexiconItem(String sender, String[] dependencies, String[] unitNames, int languageID, String[] grammarNames) {
		int ret = Aitalk5_3.addLexiconItem(sender, dependencies, unitNames, languageID);
		DebugLog.debug("SPEECH_Aitalk5Accessor", "addLexiconItem ret_size=" + ret);
		
		if (grammarNames == null || grammarNames.length == 0) {
			DebugLog.error("SPEECH_Aitalk5Accessor", "addLexiconItem dependGrammars NULL");
			return -1;
		}
		for (String grammarName : grammarNames) {
			int code = Aitalk5_3.updateGrammar(grammarName);
			if (code != 0) {
				DebugLog.error("SPEECH_Aitalk5Accessor", "addLexiconItem updateGrammar ERROR:" + grammarName + " code="+ code);
				return -1;
			}
			DebugLog.debug("SPEECH_Aitalk5Accessor", "addLexiconItem updateGrammar OK :" + grammarName);
		}
		return ret;
	}
	
	@Override
	public final int buildGrammar(byte[] aitalkGrammar) {
		int ret;
		if (aitalkGrammar == null) {
			DebugLog.error("SPEECH_Aitalk5Accessor", "buildGrammar NULL grammar ");
			ret = -1;
		} else {
			ret = Aitalk5_3.buildGrammar(aitalkGrammar, aitalkGrammar.length);
		}
		return ret;
	}

	@Override
	public final void start(String mode, AitalkCallback listener) {
		ensureServiceStarted();
		try {
			// Clearing the flag first keeps a stop from an earlier session from ending this
			// session's wait.
			stopped = false;
			// A result of 0 or less holds the calling thread until stop() is called, also when it
			// was called before the wait. A positive result returns at once. An interrupt ends the
			// wait silently.
			if (Aitalk5_3.start(mode, listener) <= 0) {
				//等待stop()唤醒
				synchronized(stopLock){
					while (!stopped) {
						stopLock.wait();
					}
				}
			}
		} catch (InterruptedException e) {
		}
	}
	
	/**
	 * Posts the service start instead of running it, so the caller does not wait for it. The check
	 * under startLock skips posting once the flag is set; the re-check inside run skips a second
	 * posted runnable that runs after the first has already set the flag.
	 */
	private void ensureServiceStarted() {
		synchronized (startLock) {
			if(!asrStarted) {
				Runnable startServiceRunnable = new Runnable() {

					@Override
					public void run() {
						if(!asrStarted) {
							asrStarted = true;
							Aitalk5_3.startAsrService();
						}
					}
				};
				ThreadPool.execute(startServiceRunnable);
			}
		}
	}

	@Override
	public final void stop() {
		synchronized(stopLock){
			// The flag is set and notify called under stopLock before the engine is stopped, so
			// the waiting start() sees the flag when it wakes; notify wakes one waiting thread.
			stopped = true;
			stopLock.notify();
		}
		Aitalk5_3.stop();
	}

	@Override
	public final void stopService() {
		synchronized (startLock) {
			// Calls stopAsrService only when the flag is set, so repeated calls stop the service
			// once.
			if(asrStarted) {
				asrStarted = false;
				Aitalk5_3.stopAsrService();
			}
		}
	}

	@Override
	public final int appendData(byte[] pcmData, int length) {
		return Aitalk5_3.appendData(pcmData, length);
	}

	@Override
	public final int endData() {
		return Aitalk5_3.endData();
	}

	@Override
	public final void destroy() {
		// Recognition (waking a start() blocked for it) and the service are stopped before the
		// network is unloaded and the engine destroyed.
		stop();
		stopService();//释放服务
		Aitalk5_3.unloadNetwork("sms.irf");
		Aitalk5_3.destory();
	}

	@Override
	public final int addLexiconItem(String session, String[] hotWords) {
		return Aitalk5_3.addLexiconItem(session, hotWords);
	}

	@Override
	public final int setRecoMode(int mode) {
		return Aitalk5_3.setRecoMode(mode);
	}

	@Override
	public final void setParam(int property, int value) {
		Aitalk5_3.setAitalkParam(property, value);
	}
	
	@Override
	public final int getSubVersion() {
		return Aitalk5_3.getAitalkSubVer();
	}
}
