package com.baidu.platform.request;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platform.model.AnnounceInfo;
import com.baidu.platform.util.SdkConfig;
import com.baidu.platformsdk.account.login.h;
import com.baidu.platformsdk.protocol.n;
import com.baidu.platformsdk.protocol.o;
import com.baidu.platformsdk.protocol.p;
import com.baidu.platformsdk.utils.j;

import org.json.JSONException;
import org.json.JSONObject;

public final class OperateRequest extends o<AnnounceInfo> {
	
	private String accessToken;
	private int screenOrient;

	private OperateRequest(Context context) {
		super(context, "https://game-pub.example/op/game/call", p.a());
	}

	public static OperateRequest create(
			Context applicationContext,
			String accessToken, 
			int screenOrient) {
		final OperateRequest request = new OperateRequest(applicationContext);
		request.h_3 = 200;
		request.a(4);
		request.accessToken = accessToken;
		request.screenOrient = screenOrient;
		return request;
	}


	@Override
	public final JSONObject a(p context) throws JSONException {
		final JSONObject extraParams = new JSONObject();
		extraParams.put("AccessToken", this.accessToken);
		extraParams.put("Screen_Orient", this.screenOrient);
		extraParams.put("PushUserId", h.s);
		extraParams.put("PushChannelId", h.t);
		return extraParams;
	}
	
	@Override
	public final boolean a(p context, int resultCode, n<String, AnnounceInfo> outcome, JSONObject body) {
		super.a(context, resultCode, outcome, body);
		
		if (resultCode == 0) {
			String operateUrl = j.a(body, "OperateUrl");
			if (TextUtils.isEmpty(operateUrl)) {
				outcome.a = b("OperateUrl");
				return false;
			}
			Number screenLandscapeFlag = j.c(body, "Screen_Landscape_Flag");
			if (screenLandscapeFlag == null) {
				outcome.a = b("Screen_Landscape_Flag");
				return false;
			}
			
			String AnnounceUrl = j.a(body, "AnnounceUrl");
			Number UnRead = j.c(body, "UnRead");
			AnnounceInfo info = new AnnounceInfo();
			info.operateUrl = operateUrl;
			info.landscapeFlag = screenLandscapeFlag.intValue();
			info.announceUrl = AnnounceUrl;
			info.unreadCount = (UnRead!=null?UnRead.intValue():0);
			//设置横竖屏全局配置
			SdkConfig.orientation = info.landscapeFlag;
			outcome.a = "ok";
			outcome.b = info;
		} 
		return true;
	}
}
