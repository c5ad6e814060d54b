/*
 * Defines an upload call to the platform endpoint. create fills a request with action 201,
 * encryption type 4, an access token and a data string. buildExtraParams sends those two as
 * AccessToken and Data, and handleResultCode marks a zero result code as ok.
 */
package com.baidu.platform.request;

import android.content.Context;

import com.baidu.platformsdk.protocol.BaseRequest;
import com.baidu.platformsdk.protocol.Pair;
import com.baidu.platformsdk.protocol.ProtocolContext;

import org.json.JSONException;
import org.json.JSONObject;

public final class DataUploadRequest extends BaseRequest<Void> {
	
	private String accessToken;
	private String data;

	private DataUploadRequest(Context context) {
		super(context, "https://game-pub.example/op/game/call", ProtocolContext.getInstance());
	}

	public static DataUploadRequest create(
			Context applicationContext,
			String accessToken, 
			String data) {
		final DataUploadRequest request = new DataUploadRequest(applicationContext);
		request.action = 201;
		request.setEncryptType(4);
		request.accessToken = accessToken;
		request.data = data;
		return request;
	}


	@Override
	protected final JSONObject buildExtraParams(ProtocolContext context) throws JSONException {
		final JSONObject extraParams = new JSONObject();
		extraParams.put("AccessToken", this.accessToken);
		extraParams.put("Data", this.data);
		return extraParams;
	}
	
	/**
	 * Lets the base class handle the code first, then sets outcome.first to ok only for code 0. It
	 * returns true for every code and leaves other outcomes as the base class set them.
	 */
	@Override
	protected final boolean handleResultCode(ProtocolContext context, int resultCode, Pair<String, Void> outcome, JSONObject body) {
		super.handleResultCode(context, resultCode, outcome, body);
		
		if (resultCode == 0) {
			outcome.first = "ok";
		} 
		return true;
	}
}
