package com.baidu.platform.request;

import android.content.Context;

import com.baidu.platformsdk.protocol.n;
import com.baidu.platformsdk.protocol.o;
import com.baidu.platformsdk.protocol.p;

import org.json.JSONException;
import org.json.JSONObject;

public final class DataUploadRequest extends o<Void> {
	
	private String accessToken;
	private String data;

	private DataUploadRequest(Context context) {
		super(context, "https://game-pub.example/op/game/call", p.a());
	}

	public static DataUploadRequest create(
			Context applicationContext,
			String accessToken, 
			String data) {
		final DataUploadRequest request = new DataUploadRequest(applicationContext);
		request.h_3 = 201;
		request.a(4);
		request.accessToken = accessToken;
		request.data = data;
		return request;
	}


	@Override
	public final JSONObject a(p context) throws JSONException {
		final JSONObject extraParams = new JSONObject();
		extraParams.put("AccessToken", this.accessToken);
		extraParams.put("Data", this.data);
		return extraParams;
	}
	
	@Override
	public final boolean a(p context, int resultCode, n<String, Void> outcome, JSONObject body) {
		super.a(context, resultCode, outcome, body);
		
		if (resultCode == 0) {
			outcome.a = "ok";
		} 
		return true;
	}
}
