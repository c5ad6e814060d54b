package com.baidu.platform.util;

import android.util.Log;

public final class Logger {
	private final String tag;

	private Logger(String tag) {
		this.tag = tag;
	}

	public static Logger getLogger(String name) {
		return new Logger(name);
	}

	/**
	 * d and debug both log at debug level under the same tag.
	 */
	public void d(String message) {
		Log.d(tag, message);
	}

	public void debug(String message) {
		Log.d(tag, message);
	}
}
