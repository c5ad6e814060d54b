/*
 * Builds the JSON strings the SDK passes around. Three static helpers wrap a single state value.
 * buildLoginInfo gathers app config, device identifiers, stored session and push values, and the
 * logged-in user's account fields into one object. Its values come from SdkManager's context and
 * config, DeviceUtil, SdkEnvironment and PreferenceStore, so the manager must already hold a
 * context and config before buildLoginInfo is called. Each method returns null if building the
 * JSON throws.
 */
package com.baidu.platform.info;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.platform.SdkManager;
import com.baidu.platform.util.DeviceUtil;
import com.baidu.platform.util.Logger;
import com.baidu.platform.util.PreferenceStore;
import com.baidu.platform.util.SdkEnvironment;
import com.baidu.platformsdk.BDPlatformUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * sdk 信息
 * 
 */
public final class SdkInfoBuilder {
	private Logger log = Logger.getLogger(SdkInfoBuilder.class.getName());
	/**
	 * Holds the object from the latest buildLoginInfo call; each call replaces it.
	 */
	private JSONObject info = null;
	public static String getUnloggedStateJson() {
		JSONObject state = null;
		try {
			state = new JSONObject();
			state.put("state_code", 1021);
			return state.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String buildStateJson(int state_code) {
		JSONObject state = null;
		try {
			state = new JSONObject();
			state.put("state_code", state_code);
			// org.json drops a key whose value is put as null, so these three puts leave only
			// state_code in the output; for example, buildStateJson(1021) gives
			// {"state_code":1021}.
			state.put("user_id", null);
			state.put("user_name", null);
			state.put("user_sessionid", null);
			return state.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String buildInitStateJson() {
		JSONObject state = null;
		try {
			state = new JSONObject();
			state.put("init_state", 1);
			return state.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public final String buildLoginInfo() {
		try {
			info = new JSONObject();
			String mAppId = SdkManager.getInstance().config.appId;
			String mAppKey = SdkManager.getInstance().config.appKey;
			String mImei = DeviceUtil.getImei();

			info.put("version", "1.0.2.2");
			info.put("ua", android.os.Build.MODEL);
			info.put("os", "android" + android.os.Build.VERSION.RELEASE);
			info.put("osid", android.os.Build.ID);
			info.put("gameversion", SdkEnvironment.getGameVersion());
			info.put("channel", SdkEnvironment.getChannelId());
			info.put("connecttype", "");
			info.put("imei", mImei);
			info.put("appid", mAppId);
			info.put("appkey", mAppKey);
			// Putting null removes the key, so app_secret never appears. Any other lookup here
			// that returns null is also left out rather than written as null.
			info.put("app_secret", null);
			info.put("sessionid", PreferenceStore.getInstance(SdkManager.getInstance().context).getString("91sessionId"));
			info.put("udid", DeviceUtil.getDeviceId());
			info.put("androidid", DeviceUtil.getAndroidId());
			info.put("ipaddress", SdkEnvironment.getIpAddress());
			String encryptId=DeviceUtil.getEncryptedDeviceId(SdkManager.getInstance().context);
			info.put("bdcuid", encryptId);
			info.put("push_channelid", PreferenceStore.getInstance(SdkManager.getInstance().context).getString("push_channelid"));
			info.put("push_userid", PreferenceStore.getInstance(SdkManager.getInstance().context).getString("push_userid"));
			
			// The account fields are added only when a context exists and BDGameSDK reports a
			// logged-in user; otherwise the object has no bduss, oauthid, oauthtoken or
			// displayname keys.
			if (SdkManager.getInstance() != null && SdkManager.getInstance().context != null) {
				BDPlatformUser loginedUser = BDGameSDK.getLoginUser(SdkManager.getInstance().context);
				if (loginedUser != null) {
					info.put("bduss", loginedUser.getBaiduBDUSS());
					info.put("oauthid", loginedUser.getBaiduOAuthUid());
					info.put("oauthtoken", loginedUser.getBaiduOAuthAccessToken());
					info.put("displayname", loginedUser.getDisplayName());
				}
			}

			info.put("dkuserid", PreferenceStore.getInstance(SdkManager.getInstance().context).getString("userid"));

			// username repeats the display name under a second key, again only for a logged-in
			// user.
			if (null != SdkManager.getInstance().context) {
				BDPlatformUser mUser = BDGameSDK.getLoginUser(SdkManager.getInstance().context);
				if (null != mUser) {
					info.put("username", mUser.getDisplayName());
				}
			}

			return info.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			log.d(e.toString());
		}
		return null;
	}

}
