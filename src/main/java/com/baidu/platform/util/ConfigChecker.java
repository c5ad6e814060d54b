package com.baidu.platform.util;

import android.text.TextUtils;

/**
 * The game's settings as BDGameSDK.init stored them: app id and key must be set.
 */
public final class ConfigChecker {

	private ConfigChecker() {
	}

	public static boolean hasError() {
		return getErrorMessage() != null;
	}

	public static String getErrorMessage() {
		// "0" counts as unset like empty; the id is checked first, so at most one message.
		if (TextUtils.isEmpty(SdkConfig.appId) || "0".equals(SdkConfig.appId)) {
			return "BDGAME_APP_ID is not set";
		}
		if (TextUtils.isEmpty(SdkConfig.appKey)) {
			return "BDGAME_APP_KEY is not set";
		}
		return null;
	}
}
