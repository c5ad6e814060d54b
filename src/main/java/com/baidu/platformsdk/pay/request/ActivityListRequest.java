/*
 * Builds the request that fetches a user's activity list from the cash server and turns a
 * successful reply into an ActivityListResponse. The static factory sets the path, encrypt type,
 * action code and access token. The overridden hooks supply the path, a body holding only the
 * token, and the parsing of the reply. Parsing keeps only activity entries that have a non-empty
 * id, and always attaches an ExtraActions wrapper around the optional ActivityInfo object.
 */
package com.baidu.platformsdk.pay.request;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.protocol.BaseRequest;
import com.baidu.platformsdk.protocol.Pair;
import com.baidu.platformsdk.protocol.ProtocolContext;
import com.baidu.platformsdk.protocol.SdkConfig;
import com.baidu.platformsdk.utils.JsonUtil;
import com.baidu.platformsdk.pay.error.ExtraActions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ActivityListRequest extends BaseRequest<ActivityListResponse> {
	
	private String accessToken;
	
	private ActivityListRequest(Context context, String path, ProtocolContext protocolContext) {
		super(context, path, protocolContext);
	}
	
	/**
	 * The constructor is private, so this factory is the only way to create the request. The path
	 * is read from SdkConfig.cashUrl here, and resolvePath reads it again when it is used.
	 */
	public final static ActivityListRequest newActivityList(Context context, String accessToken) {
		ActivityListRequest request = new ActivityListRequest(context, SdkConfig.cashUrl, ProtocolContext.getInstance());
		request.setEncryptType(4);
		request.action = 374;
		request.accessToken = accessToken;
		return request;
	}

	@Override
	public final String resolvePath() {
		// Falls back to the base class path when no cash URL is configured, so an empty cashUrl
		// does not become an empty path.
		return TextUtils.isEmpty(SdkConfig.cashUrl) ? super.resolvePath() : SdkConfig.cashUrl;
	}

	@Override
	public final JSONObject buildExtraParams(ProtocolContext protocolContext) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("AccessToken", accessToken);
		return json;
	}

	@Override
	public final boolean handleResultCode(ProtocolContext protocolContext, int resultCode, Pair<String, ActivityListResponse> pair,
			JSONObject jsonObject) {
		// A nonzero result code returns true without building a response, so pair.second is left
		// as it was.
		if (resultCode != 0) {
			return true;
		}
		ActivityListResponse response = new ActivityListResponse();
		JSONArray activityJsonArray = JsonUtil.getJSONArray(jsonObject, "ActivityList");
		// When ActivityList is absent, response.activityList stays unset instead of becoming an
		// empty list.
		if (activityJsonArray != null) {
			List<ActivityItem> activityList = new ArrayList<ActivityItem>();
			for (int i = 0; i < activityJsonArray.length(); i ++) {
				JSONObject activityJson = activityJsonArray.optJSONObject(i);
				// Entries that are not objects, or that lack an ActivityId, are skipped without
				// failing the reply; for example, ids "a", "" and "c" give a list of two items.
				if (activityJson != null) {
					String activityId = JsonUtil.getString(activityJson, "ActivityId");
					if (!TextUtils.isEmpty(activityId)) {
						String activityMsg = JsonUtil.getString(activityJson, "ActivityMsg");
						String activityUrl = JsonUtil.getString(activityJson, "ActivityUrl");
						ActivityItem activityItem = new ActivityItem();
						activityItem.content = activityMsg;
						activityItem.url = activityUrl;
						activityItem.activityId = activityId;
						activityList.add(activityItem);
					}
				}
			}
			response.activityList = activityList;
		}
		Object obj = jsonObject.opt("ActivityInfo");
		JSONObject extraActionsJsonObject = null;
		// opt returns JSONObject.NULL for an explicit JSON null, so that value and any non-object
		// value leave extraActionsJsonObject null.
		if (obj != null && !JSONObject.NULL.equals(obj) && obj instanceof JSONObject) {
			extraActionsJsonObject = (JSONObject) obj;
		}
		// The wrapper is set even when its content is null, so every successful reply carries a
		// non-null extraActions.
		ExtraActions extraActions = new ExtraActions();
		extraActions.extraActions = extraActionsJsonObject;
		response.extraActions = extraActions;
		pair.second = response;
		return true;
	}

}
