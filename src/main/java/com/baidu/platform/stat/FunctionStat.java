package com.baidu.platform.stat;

import com.baidu.platform.SdkManager;
import com.baidu.platform.statistic.StatisticHelper;

/**
 * Counts the container pages opened, by function code.
 */
public final class FunctionStat {

	public static void record(int functionCode) {
		// Skipped while SdkManager has no context, so a code recorded that early is dropped, not
		// queued.
		if (SdkManager.getInstance().context != null) {
			StatisticHelper.sendStatistic(SdkManager.getInstance().context, String.valueOf(functionCode));
		}
	}
}
