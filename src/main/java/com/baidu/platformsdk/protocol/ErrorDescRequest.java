/*
 * Requests the error-description table from the union endpoint and, when the result code is 0,
 * hands the "ErrorDescList" object back to the caller through the result pair.
 */
package com.baidu.platformsdk.protocol;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

public final class ErrorDescRequest extends BaseRequest<JSONObject> {
	private ErrorDescRequest(Context context, String path, ProtocolContext pc) {
		super(context, path, pc);
	}
	@Override
	protected final boolean handleResultCode(ProtocolContext pc, int resultCode, Pair<String, JSONObject> callerData, JSONObject response) {
		super.handleResultCode(pc, resultCode, callerData, response);

		if (resultCode == 0) {
			JSONObject errorDescList = response.optJSONObject("ErrorDescList");
			if (errorDescList == null) {
				callerData.first = getErrorText("ErrorDescList");
				return false;
			}

			callerData.first = "ok";
			callerData.second = errorDescList;
		}

		return true;
	}

	public static ErrorDescRequest create(Context context) {
		ErrorDescRequest req = new ErrorDescRequest(context, SdkConfig.unionUrl, ProtocolContext.getInstance());
		req.setEncryptType(0);
		req.action = 14;
		return req;
	}

	@Override
	protected final String resolvePath() {
		// SdkConfig.unionUrl is read on every call, so the path follows later URL changes. An
		// empty value falls back to the base path.
		if (!TextUtils.isEmpty(SdkConfig.unionUrl)) {
			return SdkConfig.unionUrl;
		}
		return super.resolvePath();
	}
}
