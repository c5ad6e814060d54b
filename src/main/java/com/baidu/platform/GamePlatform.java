package com.baidu.platform;

import android.content.Context;
import android.content.Intent;

import com.baidu.gamesdk.BDGameSDK;

public final class GamePlatform {

	private GamePlatform() {
	}

	/**
	 * The float view's badge follows this count (FloatView.ActionReceiver).
	 */
	public static void setUnreadCount(int count) {
		Context context = SdkManager.getInstance().context;
		// With no stored context the count is dropped.
		if (context == null) {
			return;
		}
		Intent intent = new Intent("com.baidu.ACTION_MESSAGE_REFRESH");
		intent.putExtra("unreadCount", count);
		// Limited to this app's package.
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	/**
	 * No ad places are configured for this game, so there is none to give.
	 */
	public static String getAdPlaceId(BDGameSDK.AdPlaceIdType idType) {
		return null;
	}
}
