/*
 * Same adapter as for Aitalk5 but over the Aitalk5_2 engine, with one difference: setRecoMode is
 * forwarded to the engine instead of returning 0. createAitalk loads "sms.irf" only after a 0
 * creation code, and destroy stops, unloads that network and destroys the engine in that order.
 * stopService and setParam are empty, getSubVersion returns 0 and the hot-word addLexiconItem
 * returns -1.
 */
package com.iflytek.inputmethod.aitalk;

import android.content.Context;

import com.iflytek.aitalk.Aitalk5_2;

public final class Aitalk5_2Accessor implements AitalkAccessor {
	@Override
	public final int createAitalk(Context context, AitalkTypes.Language language, String aitalkResPath, int engineFrequencyKHZ) {
		// Returns the creation code if non-zero, otherwise the network load code.
		int ret = Aitalk5_2.creatAitalk(context, language, aitalkResPath, engineFrequencyKHZ);
		if (ret == 0) {
			ret = Aitalk5_2.loadNetwork("sms.irf");
		}
		return ret;
	}
	
	/**
	 * Adds the lexicon item first, then updates each named grammar in order; a null or empty list
	 * returns -1 after the item was already added. The first non-zero update code returns -1, with
	 * earlier grammars left updated. Logs use the same tag as Aitalk5Accessor.
	 */
	@Override
	public final int addLexiconItem(String sender, String[] dependencies, String[] unitNames, int languageID, String[] grammarNames) {
		int ret = Aitalk5_2.addLexiconItem(sender, dependencies, unitNames, languageID);
		DebugLog.debug("SPEECH_Aitalk5Accessor", "addLexiconItem ret_size=" + ret);
		
		if (grammarNames == null || grammarNames.length == 0) {
			DebugLog.error("SPEECH_Aitalk5Accessor", "addLexiconItem dependGrammars NULL");
			return -1;
		}
		for (String grammarName : grammarNames) {
			int code = Aitalk5_2.updateGrammar(grammarName);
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
		// A null grammar gives -1 with no engine call.
		if (aitalkGrammar == null) {
			DebugLog.error("SPEECH_Aitalk5Accessor", "buildGrammar NULL grammar ");
			ret = -1;
		} else {
			ret = Aitalk5_2.buildGrammar(aitalkGrammar, aitalkGrammar.length);
		}
		return ret;
	}

	@Override
	public final void start(String mode, AitalkCallback listener) {
		Aitalk5_2.start(mode, listener);
	}

	@Override
	public final void stop() {
		Aitalk5_2.stop();
	}

	@Override
	public final void stopService() {}

	@Override
	public final int appendData(byte[] pcmData, int length) {
		return Aitalk5_2.appendData(pcmData, length);
	}

	@Override
	public final int endData() {
		return Aitalk5_2.endData();
	}

	@Override
	public final void destroy() {
		// Stop comes before unloading the network, and unloading before destroying the engine.
		Aitalk5_2.stop();
		Aitalk5_2.unloadNetwork("sms.irf");
		Aitalk5_2.destory();
	}

	@Override
	public final int addLexiconItem(String session, String[] hotWords) {
		return -1;
	}

	@Override
	public final int setRecoMode(int mode) {
		return Aitalk5_2.setRecoMode(mode);
	}

	@Override
	public final void setParam(int property, int value) {}	
	
	@Override
	public final int getSubVersion() {
		return 0;
	}
}
