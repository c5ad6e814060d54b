package com.baidu.platform.data;

import com.baidu.platform.info.SdkInfoHolder;
import com.baidu.platformsdk.PlatformSdk;

public final class SessionData {

	private SessionData() {
	}

	public static String getSessionId() {
		// Both methods read the platform's state at each call, with nothing cached here.
		return PlatformSdk.getInstance().getSessionId();
	}

	public static Object getStartParams() {
		return SdkInfoHolder.getInfo().buildLoginInfo();
	}
}
