package com.baidu.platform;

public interface SdkInitListener {
	/**
	 * Called with a session id.
	 */
	void onResult(String sessionId);
}
