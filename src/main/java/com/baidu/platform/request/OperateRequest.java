/*
 * Requests operation settings from the same endpoint as action 200, sending the access token, the
 * screen orientation and the push ids held in UserSession. On result code 0 it parses the body
 * into an AnnounceInfo and copies its landscape flag into the global SdkConfig.orientation, so a
 * successful response changes orientation for the rest of the SDK.
 */
package com.baidu.platform.request;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platform.model.AnnounceInfo;
import com.baidu.platform.util.SdkConfig;
import com.baidu.platformsdk.account.login.UserSession;
import com.baidu.platformsdk.protocol.BaseRequest;
import com.baidu.platformsdk.protocol.Pair;
import com.baidu.platformsdk.protocol.ProtocolContext;
import com.baidu.platformsdk.utils.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class OperateRequest extends BaseRequest<AnnounceInfo> {
	
	private String accessToken;
	private int screenOrient;

	private OperateRequest(Context context) {
		super(context, "https://game-pub.example/op/game/call", ProtocolContext.getInstance());
	}

	public static OperateRequest create(
			Context applicationContext,
			String accessToken, 
			int screenOrient) {
		final OperateRequest request = new OperateRequest(applicationContext);
		request.action = 200;
		request.setEncryptType(4);
		request.accessToken = accessToken;
		request.screenOrient = screenOrient;
		return request;
	}


	@Override
	protected final JSONObject buildExtraParams(ProtocolContext context) throws JSONException {
		final JSONObject extraParams = new JSONObject();
		extraParams.put("AccessToken", this.accessToken);
		extraParams.put("Screen_Orient", this.screenOrient);
		// The push ids are read when the params are built, not when create runs, so the values
		// sent are whatever UserSession holds at build time.
		extraParams.put("PushUserId", UserSession.pushUserId);
		extraParams.put("PushChannelId", UserSession.pushChannelId);
		return extraParams;
	}
	
	@Override
	protected final boolean handleResultCode(ProtocolContext context, int resultCode, Pair<String, AnnounceInfo> outcome, JSONObject body) {
		super.handleResultCode(context, resultCode, outcome, body);
		
		if (resultCode == 0) {
			String operateUrl = JsonUtil.getString(body, "OperateUrl");
			// OperateUrl and Screen_Landscape_Flag are required. If either is missing,
			// outcome.first gets the error text for that field and false is returned before
			// anything is stored.
			if (TextUtils.isEmpty(operateUrl)) {
				outcome.first = getErrorText("OperateUrl");
				return false;
			}
			Number screenLandscapeFlag = JsonUtil.getNumber(body, "Screen_Landscape_Flag");
			if (screenLandscapeFlag == null) {
				outcome.first = getErrorText("Screen_Landscape_Flag");
				return false;
			}
			
			String AnnounceUrl = JsonUtil.getString(body, "AnnounceUrl");
			Number UnRead = JsonUtil.getNumber(body, "UnRead");
			AnnounceInfo info = new AnnounceInfo();
			info.operateUrl = operateUrl;
			info.landscapeFlag = screenLandscapeFlag.intValue();
			info.announceUrl = AnnounceUrl;
			// AnnounceUrl may stay null, and a missing UnRead counts as 0 unread items.
			info.unreadCount = (UnRead!=null?UnRead.intValue():0);
			//设置横竖屏全局配置
			SdkConfig.orientation = info.landscapeFlag;
			outcome.first = "ok";
			outcome.second = info;
		} 
		return true;
	}
}
