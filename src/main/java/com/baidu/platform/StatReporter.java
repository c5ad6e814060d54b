package com.baidu.platform;

import com.baidu.platform.statistic.StatisticHelper;

/**
 * Start and container reports, written to the statistics log.
 */
public final class StatReporter {

	private StatReporter() {
	}

	public static void report() {
		report(null);
	}

	public static void report(Object params) {
		// Null params are logged as the string "null".
		StatisticHelper.logPost(String.valueOf(params));
	}
}
