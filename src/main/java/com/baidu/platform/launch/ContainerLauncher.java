/*
 * Opens the SDK's container screen for a function code. start stamps the intent with a callback
 * id, keeps the intent and context, and records stats. launch calls start, then asks
 * ViewEventHandler to show the view for the intent's function code. show depends on the intent and
 * context saved by an earlier start; without one, the intent is null and putExtra throws. It
 * starts a new container activity or reuses an open one, and for the float view inside an Activity
 * it picks an enter and exit animation by orientation.
 */
package com.baidu.platform.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.baidu.platform.StatReporter;
import com.baidu.platform.stat.FunctionStat;
import com.baidu.platform.ui.BDContainerActivity;
import com.baidu.platform.util.ResourceUtil;
import com.baidu.platform.util.SdkEnvironment;
import com.baidu.platform.view.ViewEventHandler;

public final class ContainerLauncher {
	public BDContainerActivity container;
	public Activity activity;
	private Intent intent;
	private Context context;
	public FunctionStat extras = new FunctionStat();
	public final void start(Context context, Intent intent) {
		SdkEnvironment.check();
		intent.putExtra("sdk_callback_id", -7396041530340802560L);
		this.intent = intent;
		this.context = context;
		StatReporter.report();
		int functionCode = intent.getIntExtra("function_code", 0);
		// Both bounds are exclusive, so only codes 10001 to 10099 are recorded; the 10002 sent by
		// ContainerStarter is included.
		if (10000 < functionCode && functionCode < 10100) {
			FunctionStat.record(functionCode);
		}
	}

	/**
	 * Starts the container for the intent's function code.
	 */
	public final void launch(Context context, Intent intent) {
		start(context, intent);
		ViewEventHandler.showViewByCode(intent.getIntExtra("function_code", 0));
	}

	public void show(ViewType view) {
		// With no open container, the saved intent starts a new activity that carries the view id
		// and an autologin bundle holding null.
		if (container == null) {
			intent.putExtra("sdk_view_id", view.viewId);
			Bundle bundle = new Bundle();
			bundle.putSerializable("bdp_autologin_info", null);
			intent.putExtra("bdp_autologin_info", bundle);
			context.startActivity(intent);
		} else {
			// An open container switches its view in place, and no activity is started.
			container.initView(view, null);
		}
		// overridePendingTransition changes the transition of the activity just started.
		// Orientations other than landscape or portrait keep the default animation.
		if (context instanceof Activity && view == ViewType.VT_FloatView) {
			int mOrientation = context.getResources().getConfiguration().orientation;
			if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				((Activity)context).overridePendingTransition(ResourceUtil.getIdentifier(context, "bd_pop_window_left_in", "anim"), ResourceUtil.getIdentifier(context, "bd_pop_window_left_out", "anim"));
			} else if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
				((Activity)context).overridePendingTransition(ResourceUtil.getIdentifier(context, "bd_pop_window_down_in", "anim"), ResourceUtil.getIdentifier(context, "bd_pop_window_down_out", "anim"));
			}
		}
	}
}
