package com.baidu.platform.data;

public final class DataCenter {
	private static DataCenter instance;

	private DataCenter() {
	}

	/**
	 * Synchronized, so concurrent first calls still make only one instance.
	 */
	public static synchronized DataCenter getInstance() {
		if (instance == null) {
			instance = new DataCenter();
		}
		return instance;
	}
}
