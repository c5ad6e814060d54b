package com.baidu.platform.notice;

/**
 * The login notice that FloatView shows is kept in PreferenceStore (bdp_actionanno_*). This code
 * has no request that fetches a notice, so load keeps what is stored.
 */
public final class NoticeManager {

	private NoticeManager() {
	}

	/**
	 * Does nothing, so calling it leaves the stored notice as it is.
	 */
	public static void load() {
	}
}
