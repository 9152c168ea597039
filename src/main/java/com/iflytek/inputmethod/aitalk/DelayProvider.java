package com.iflytek.inputmethod.aitalk;

/**
 * 网络监视器提供延迟参数接口
 *
 */
public interface DelayProvider {
	/**
	 * 获取延迟时间
	 */
	long getDelayTime();
}
