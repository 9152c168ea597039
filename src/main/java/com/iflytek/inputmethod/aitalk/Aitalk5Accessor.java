/*
 * Adapts the AitalkAccessor calls to static Aitalk5 engine calls. createAitalk loads the "sms.irf"
 * network after a successful engine creation, and destroy unloads that same network before tearing
 * the engine down, so the two bracket every other call. stopService and setParam do nothing here.
 * setRecoMode and getSubVersion always return 0, and the hot-word addLexiconItem always returns
 * -1.
 */
package com.iflytek.inputmethod.aitalk;

import android.content.Context;

import com.iflytek.aitalk.Aitalk5;

public final class Aitalk5Accessor implements AitalkAccessor {
	@Override
	public final int createAitalk(Context context, AitalkTypes.Language language, String aitalkResPath, int engineFrequencyKHZ) {
		// A non-zero creation code is returned as is; on 0 the result becomes the network load
		// code.
		int ret = Aitalk5.creatAitalk(context, language, aitalkResPath, engineFrequencyKHZ);
		if (ret == 0) {
			ret = Aitalk5.loadNetwork("sms.irf");
		}
		return ret;
	}
	
	/**
	 * The lexicon item is added before the grammar list is checked, so a null or empty list still
	 * adds it and then returns -1. On success the result is the add call's code, not a grammar
	 * code: an add returning 3 with every update returning 0 gives 3.
	 */
	@Override
	public final int addLexiconItem(String sender, String[] dependencies, String[] unitNames, int languageID, String[] grammarNames) {
		int ret = Aitalk5.addLexiconItem(sender, dependencies, unitNames, languageID);
		DebugLog.debug("SPEECH_Aitalk5Accessor", "addLexiconItem ret_size=" + ret);
		
		if (grammarNames == null || grammarNames.length == 0) {
			DebugLog.error("SPEECH_Aitalk5Accessor", "addLexiconItem dependGrammars NULL");
			return -1;
		}
		for (String grammarName : grammarNames) {
			int code = Aitalk5.updateGrammar(grammarName);
			// Stops at the first failing grammar; grammars earlier in the array stay updated.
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
		// A null grammar returns -1 without reaching the engine; otherwise the whole array length
		// is passed.
		if (aitalkGrammar == null) {
			DebugLog.error("SPEECH_Aitalk5Accessor", "buildGrammar NULL grammar ");
			ret = -1;
		} else {
			ret = Aitalk5.buildGrammar(aitalkGrammar, aitalkGrammar.length);
		}
		return ret;
	}

	@Override
	public final void start(String mode, AitalkCallback listener) {
		Aitalk5.start(mode, listener);
	}

	@Override
	public final void stop() {
		Aitalk5.stop();
	}

	@Override
	public final void stopService() {}
	
	@Override
	public final int setRecoMode(int mode) {
		return 0;
	}
	
	@Override
	public final int appendData(byte[] pcmData, int length) {
		return Aitalk5.appendData(pcmData, length);
	}

	@Override
	public final int endData() {
		return Aitalk5.endData();
	}

	@Override
	public final void destroy() {
		// Recognition is stopped before the network is unloaded and the engine destroyed.
		Aitalk5.stop();
		Aitalk5.unloadNetwork("sms.irf");
		Aitalk5.destory();
	}

	
	@Override
	public final int addLexiconItem(String session, String[] hotWords) {
		return -1;
	}

	@Override
	public final void setParam(int property, int value) {}
	
	@Override
	public final int getSubVersion() {
		return 0;
	}
}
