/*
 * Arms a one-shot alarm that sends the tick action to the platform service after keepAliveTime
 * milliseconds of elapsed real time, and can cancel that alarm. Both paths build the same intent
 * with request code 0, so cancelAlarm matches the alarm that scheduleKeepAlive set.
 * isAppInForeground compares the package of the top task's activity with this app's package.
 */
package com.baidu.platformsdk.protocol;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.baidu.platformsdk.BDPlatformService;

import java.util.List;

public final class KeepAliveScheduler {
	/**
	 * Milliseconds, 30 minutes by default. InitRequest replaces it with any positive server value.
	 */
	public static long keepAliveTime = 30*60*1000;

	public static void cancelAlarm(Context context) {
		Intent i = createTickIntent(context);
		// AlarmManager.cancel matches by intent equality, so this removes the pending tick alarm.
		PendingIntent pi = PendingIntent.getService(context, 0, i, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		pi.cancel();
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		manager.cancel(pi);
	}

	public static void startKeepAlive(Context context) {
		scheduleKeepAlive(context);
	}

	public static void scheduleKeepAlive(Context context) {
		Log.d("BDGameSDKLog", "启动心跳");
		Intent i = createTickIntent(context);
		PendingIntent pi = PendingIntent.getService(context, 0, i, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The interval is read at call time. Because the same PendingIntent is used, each call
		// replaces the previous alarm.
		long nextKeepAliveTime = SystemClock.elapsedRealtime() + keepAliveTime;
		// An ELAPSED_REALTIME alarm does not wake the device; if the device sleeps through the
		// time, it fires after waking.
		manager.set(AlarmManager.ELAPSED_REALTIME, nextKeepAliveTime, pi);
	}

	private static Intent createTickIntent(Context context) {
		Intent i = new Intent();
		i.setAction("com.baidu.platformsdk.BDPlatformService.tick");
		i.setClass(context, BDPlatformService.class);
		return i;
	}

	public static boolean isAppInForeground(Context context){
		boolean isForeground = false;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the most recent task is inspected.
		List<ActivityManager.RunningTaskInfo> rti = am.getRunningTasks(1);
		ComponentName cn = rti.get(0).topActivity;
		String currentPN = cn.getPackageName();
		if (context.getPackageName().equals(currentPN)) {
			// 程序在前台运行
			isForeground = true;
		}
		return isForeground;
	}
}
