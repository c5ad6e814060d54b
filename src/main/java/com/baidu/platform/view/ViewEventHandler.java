/*
 * Maps view codes to launcher views and runs delayed actions. Code 10001 shows the float view,
 * 10002 shows the announce view, and any other code is ignored; dispatch runs each DelayedAction
 * through runOnce.
 */
package com.baidu.platform.view;

import com.baidu.platform.DelayedAction;
import com.baidu.platform.SdkManager;
import com.baidu.platform.action.ActionHandler;
import com.baidu.platform.launch.ViewEvent;
import com.baidu.platform.launch.ViewType;

public final class ViewEventHandler implements ActionHandler {
	public static void showViewByCode(int viewCode) {
		if (viewCode == 10001) {
			SdkManager.getInstance().launcher.show(ViewType.VT_FloatView);
		} else if (viewCode == 10002) {
			SdkManager.getInstance().launcher.show(ViewType.VT_AnnounceView);
		}
	}

	public static void switchOnViewType(ViewEvent event) {
		switch (event) {
		default:
			break;
		}
	}

	@Override
	public final void dispatch(DelayedAction e) {
		e.runOnce();
	}
}
