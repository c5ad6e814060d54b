package com.baidu.platform;

import android.content.Context;

import com.baidu.platform.common.ResultInfo;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.PlatformSdk;
import com.baidu.platformsdk.account.LoginManager;

/**
 * Results that the float view and its pages hand back to the game: 2005 asks for another account
 * (the login page, answered to the game's account-switch listener), 1004 reports the session as
 * invalid (the game's session listener).
 */
public final class PlatformCallbacks {
	/** Set by SdkFacade.registerAccountListener. */
	public static ICallback accountListener;

	private PlatformCallbacks() {
	}

	public static void notifyAccountChanged(ResultInfo result) {
		// result is unused. Nothing happens while no context is stored.
		Context context = SdkManager.getInstance().context;
		if (context != null) {
			// the current player leaves first, so the sign-in offers the switch
			LoginManager.InstanceHolder.instance.logout(context);
			// The login result goes to accountListener, which stays null until
			// registerAccountListener runs.
			PlatformSdk.getInstance().login(context, accountListener, 1);
		}
	}

	public static void notifySessionFailed(ResultInfo result) {
		Context context = SdkManager.getInstance().context;
		if (context != null) {
			// result is unused.
			LoginManager.InstanceHolder.instance.notifyLoginStateInvalid(context);
		}
	}
}
