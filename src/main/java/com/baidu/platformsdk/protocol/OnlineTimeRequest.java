/*
 * Reports the access token and whether the app is visibly in the foreground. On a zero result, it
 * may pass the returned online time to the login manager with code 0 for the quit dialog or code 1
 * for the forced real-name dialog.
 */
package com.baidu.platformsdk.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.account.LoginManager;
import com.baidu.platformsdk.utils.AppInfo;
import com.baidu.platformsdk.utils.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class OnlineTimeRequest extends BaseRequest<Void> {
	private String accessToken;

	private OnlineTimeRequest(Context context, String path, ProtocolContext pc) {
		super(context, path, pc);
	}

	@Override
	protected final boolean handleResultCode(ProtocolContext pc, int resultCode, Pair<String, Void> callerData, JSONObject response) {
		super.handleResultCode(pc, resultCode, callerData, response);

		if (resultCode == 0) {
			Number onlineTime = JsonUtil.getNumber(response, "OnlineTime");
			Boolean jumpQuit = JsonUtil.getBoolean(response, "quitDialog");
			Boolean forceRealNameDialog = JsonUtil.getBoolean(response, "forceRealNameDialog");

			// "quitDialog" takes precedence: if both flags are true, only code 0 is sent. A
			// missing "OnlineTime", or neither flag set, sends nothing. Either way,
			// callerData.first becomes "ok".
			if (onlineTime != null && jumpQuit != null && jumpQuit.booleanValue()) {
				LoginManager.InstanceHolder.instance.dispatchLongResult(0, onlineTime.longValue());
			} else if (onlineTime != null && forceRealNameDialog != null && forceRealNameDialog.booleanValue()) {
				LoginManager.InstanceHolder.instance.dispatchLongResult(1, onlineTime.longValue());
			}

			callerData.first = "ok";
		}

		return true;
	}

	public static OnlineTimeRequest create(Context context, String accessToken) {
		OnlineTimeRequest req = new OnlineTimeRequest(context, SdkConfig.unionUrl, ProtocolContext.getInstance());
		req.setEncryptType(4);
		req.action = 15;
		req.accessToken = accessToken;
		return req;
	}

	@Override
	protected final String resolvePath() {
		if (!TextUtils.isEmpty(SdkConfig.unionUrl)) {
			return SdkConfig.unionUrl;
		}
		return super.resolvePath();
	}

	@Override
	protected final JSONObject buildExtraParams(ProtocolContext pc) throws JSONException {
		JSONObject obj = new JSONObject();
		// With org.json, putting a null token removes the key instead of sending null.
		obj.put("AccessToken", this.accessToken);
		// Foreground is 1 only when the screen is on and the app is in the foreground; otherwise
		// it is 0.
		obj.put("Foreground", AppInfo.isScreenOn(this.context) && AppInfo.isAppForeground(this.context) ? 1 : 0);
		return obj;
	}
}
