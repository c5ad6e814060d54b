/*
 * Sends operation tracking points. sendStatistic passes an event id to the AnalyticsTracker bound
 * to the given context. logPost writes that id to the Android log only while the debug flag is on
 * and SdkManager holds a context.
 */
package com.baidu.platform.statistic;

import android.content.Context;
import android.util.Log;

import com.baidu.platform.SdkManager;
import com.baidu.platformsdk.utils.AnalyticsTracker;

/**
 * 运营打点
 * 
 */
public final class StatisticHelper {
	private static StatisticHelper instance = null;
	private static boolean debug = false;

	private StatisticHelper() {
	}

	public static StatisticHelper getInstance() {
		return instance != null ? instance : new StatisticHelper();
	}

	public static void sendStatistic(Context context, String id) {
		AnalyticsTracker.getInstance(context).track(id);
	}

	public static void logPost(String id) {
		if (SdkManager.getInstance().context != null && debug) {
			Log.i("Statistic", "Post: 运营打点 : ACT = statisticsid" + id);
		}
	}
}
