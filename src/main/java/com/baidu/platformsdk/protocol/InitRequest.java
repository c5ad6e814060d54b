/*
 * Runs the startup handshake. A fresh AES key is generated, wrapped with an RSA public key and
 * sent as "Sign", and device and app identifiers go out AES-encrypted under that key. On result
 * code 0, the returned 32-byte SessionId becomes the encryption key and the generated AES key the
 * MAC key. Keep-alive, URLs, server time, config versions and the SwitchConfig switches are then
 * applied from the response. Codes 1002, 1003 and 1004 replace the stored public key, clear the
 * session or switch the union URL, and set sysUrlRedirected. buildExtraParams must run before
 * handleResultCode, because it creates the key that the session keeps.
 */
package com.baidu.platformsdk.protocol;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.platformsdk.crypto.AesCipher;
import com.baidu.platformsdk.crypto.CryptoHelper;
import com.baidu.platformsdk.crypto.HexCodec;
import com.baidu.platformsdk.crypto.RsaCipher;
import com.baidu.platformsdk.message.MessageUtils;
import com.baidu.platformsdk.utils.DisplayUtils;
import com.baidu.platformsdk.utils.JsonUtil;
import com.baidu.platformsdk.utils.AppInfo;
import com.baidu.platformsdk.utils.LogUtils;
import com.baidu.platformsdk.utils.UserInfoStore;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class InitRequest extends BaseRequest<Void> {
	/**
	 * Set to true after a 1004 URL switch, a 1002 public-key replacement or a 1003 session clear.
	 * create leaves it false.
	 */
	public boolean sysUrlRedirected = false;
	/**
	 * Copied from the argument to create. Once it is true, a 1004 response no longer switches the
	 * URL, so the switch happens at most once when callers pass sysUrlRedirected back in.
	 */
	public boolean redirectEnabled = false;

	/**
	 * AES key for this request, generated in buildExtraParams. It is null until that method runs.
	 */
	private byte[] key;

	private InitRequest(Context context, String path, ProtocolContext pc) {
		super(context, path, pc);
	}

	/**
	 * The init exchange uses its own generated AES key rather than an established session key.
	 */
	@Override
	protected final byte[] getSessionKey() {
		return key;
	}

	@Override
	protected final boolean handleResultCode(ProtocolContext pc,
	                                         int resultCode,
	                                         Pair<String, Void> callerData,
	                                         JSONObject response) {
		super.handleResultCode(pc, resultCode, callerData, response);

		// "SdkSysBackCallUrl" is read before the code checks. A 1004 with a non-empty URL and no
		// earlier redirect switches the union URL and returns true without setting
		// callerData.first.
		String sysUrl = JsonUtil.getString(response, "SdkSysBackCallUrl");
		if (resultCode == 1004 && !TextUtils.isEmpty(sysUrl) && !redirectEnabled) {
			SdkConfig.setUnionUrl(sysUrl);

			this.sysUrlRedirected = true;
			this.redirectEnabled = true;

			LogUtils.log("BaiduPlatformSDK", " sys url redirection.");
			return true;
		}

		if (resultCode == 0) {
			String sessionId = JsonUtil.getString(response, "SessionId");
			if (!TextUtils.isEmpty(sessionId)) {
				byte[] sessionKey = null;
				try {
					// The check is on UTF-8 byte length, so an ASCII id must have exactly 32
					// characters. Any multibyte character makes a 32-character id too long, and it
					// is reported as a format error.
					sessionKey = sessionId.getBytes("utf-8");
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (sessionKey != null && sessionKey.length == 32) {
					// The server's SessionId bytes become encKey, and the key this request sent
					// inside "Sign" becomes macKey.
					SessionKeys sessionKeys = new SessionKeys();
					sessionKeys.encKey = sessionKey;
					sessionKeys.macKey = this.key;

					LogUtils.logStackTrace();
					KeepAliveScheduler.startKeepAlive(context);
					pc.setSessionKeys(sessionKeys);

					callerData.first = "ok";

					MessageUtils.notifyReady(this.context);

					// start session token
					boolean startSessionToken = false;

					String switchOn = JsonUtil.getString(response, "GuideUserToBaidu");
					// Only the exact string "1" sets debugEnabled; any other value, or absence,
					// clears it.
					SwitchConfig.SingletonHolder.INSTANCE.debugEnabled = "1".equals(switchOn);
					JsonUtil.getString(response, "PayUrlState");
					SdkConfig.resetCashUrl();

					Number time = JsonUtil.getNumber(response, "KeepAliveTime");
					// Only a positive value replaces the interval. Keep-alive was already
					// scheduled above with the old interval, so the new one applies from the next
					// scheduling.
					if (time != null && time.longValue() > 0) {
						KeepAliveScheduler.keepAliveTime = time.longValue();
					}

					// A valid "BackCallUrl" overrides the union URL. An invalid or missing one
					// leaves the URL unchanged, and that result is not checked.
					saveBackCallUrl(response);

					sysUrl = JsonUtil.getString(response, "Seda");
					// "Seda" replaces SdkConfig.sessionId only when non-empty; the sysUrl variable
					// is reused here.
					if (!TextUtils.isEmpty(sysUrl)) {
						SdkConfig.sessionId = sysUrl;
					}

					// Each helper returns false when its field is missing or cannot be used. The
					// reused flag only triggers a stack-trace log and never stops the steps that
					// follow.
					startSessionToken = startSessionToken(response, pc);
					if (!startSessionToken) {
						LogUtils.logStackTrace();
					}

					startSessionToken = saveServerTime(response);
					if (!startSessionToken) {
						LogUtils.logStackTrace();
					}

					startSessionToken = startErrorDesc(this.context, response);
					if (!startSessionToken) {
						LogUtils.logStackTrace();
					}

					startSessionToken = startTplMonitor(this.context, response);
					if (!startSessionToken) {
						LogUtils.logStackTrace();
					}

					startSessionToken = saveAuthVersion(this.context, response);
					if (!startSessionToken) {
						LogUtils.logStackTrace();
					}

					ProtocolContext.scheduleTask(this.context);

					// Cleared on every successful init, whatever the response holds.
					SwitchConfig.SingletonHolder.INSTANCE.logEnabled = false;
					try {
						// Each SdkConfig section sits in its own try block, so an exception in one
						// does not skip the others.
						JSONObject sdkConfig = response.optJSONObject("SdkConfig");
						if (sdkConfig != null) {
							JSONObject sdk_91 = sdkConfig.optJSONObject("sdk_91");
							if (sdk_91 != null) {
								String openLogin = JsonUtil.getString(sdk_91, "OpenLogin");
								// "1" stores true and any other value false. If "sdk_91" is
								// absent, the stored setting is left as it was.
								if ("1".equals(openLogin)) {
									// 开启91分支
									UserInfoStore.setOpenLogin(context, true);
								} else {
									// 关闭91分支
									UserInfoStore.setOpenLogin(context, false);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						JSONObject sdkConfig = response.optJSONObject("SdkConfig");
						if (sdkConfig != null) {
							JSONObject sdkPerf = sdkConfig.optJSONObject("sdk_perf");
							if (sdkPerf != null) {
								String open = JsonUtil.getString(sdkPerf, "Open");
								// payEnabled follows "Open" in the same way, and a missing
								// "sdk_perf" keeps its previous value.
								if ("1".equals(open)) {
									SwitchConfig.SingletonHolder.INSTANCE.payEnabled = true;
								} else {
									SwitchConfig.SingletonHolder.INSTANCE.payEnabled = false;
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						JSONObject sdkConfig = response.optJSONObject("SdkConfig");
						if (sdkConfig != null) {
							JSONObject sdkRealNameAuth = sdkConfig.optJSONObject("sdk_RealNameAuth");
							if (sdkRealNameAuth != null) {
								String open = JsonUtil.getString(sdkRealNameAuth, "Open");
								// "Open" drives ssoEnabled and "Force" drives shareEnabled.
								// updateEnabled becomes true for any "CheckWay" except "2",
								// including when it is absent.
								SwitchConfig.SingletonHolder.INSTANCE.ssoEnabled = "1".equals(open);
								String force = JsonUtil.getString(sdkRealNameAuth, "Force");
								SwitchConfig.SingletonHolder.INSTANCE.shareEnabled = "1".equals(force);
								String checkWay = JsonUtil.getString(sdkRealNameAuth, "CheckWay");
								SwitchConfig.SingletonHolder.INSTANCE.updateEnabled = !"2".equals(checkWay);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					saveSupportSchemes(this.context, response);

					return true;
				}

				// SessionId is present but not 32 bytes long.
				callerData.first = getFormatErrorText("SessionId");
				return false;
			}

			callerData.first = getErrorText("SessionId");
			return false;
		}

		// The remaining nonzero codes fall through to true, with callerData left as the base class
		// set it.
		switch (resultCode) {
			case 1002:
				String publicKey = JsonUtil.getString(response, "PubKey");
				if (!TextUtils.isEmpty(publicKey)) {
					// rsaKey is non-null here because buildExtraParams creates it. Clearing the
					// cached key makes the next buildExtraParams load the new one saved under
					// "pkm". An empty "PubKey" fails instead.
					pc.rsaKey.publicKey = null;
					SharedPreferences pref = this.context.getSharedPreferences("bdp_pref", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					editor.putString("pkm", CryptoHelper.encryptText(publicKey));
					editor.commit();

					sysUrlRedirected = true;

					return true;
				}

				callerData.first = getErrorText("PubKey");
				return false;
			case 1003:
				// Code 1003 drops the stored session.
				pc.clearSession(this.context);

				sysUrlRedirected = true;

				return true;
		}
		return true;
	}

	// 获取启动时sdk返回的backcalurl, 设置SdkConfig.setUnionUrl(url)
	private static boolean saveBackCallUrl(JSONObject response) {
		// The value is trimmed, then checked only for syntax by java.net.URL. A value with no
		// protocol part fails and leaves the union URL unchanged.
		String url = JsonUtil.getString(response, "BackCallUrl");
		if (url != null)
			url = url.trim();
		if (TextUtils.isEmpty(url)) {
			return false;
		}

		try {
			new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return false;
		}

		SdkConfig.setUnionUrl(url);

		return true;
	}

	private void putEncrypted(JSONObject obj, String key, String value) {
		// A null or empty value is encrypted as "", so the field is still sent. If encryption
		// throws, the key is simply not added to obj.
		try {
			if (TextUtils.isEmpty(value))
				value = "";
			obj.put(key, HexCodec.encode(AesCipher.encryptBytes(this.key, value.getBytes("utf-8"))));
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected final JSONObject buildExtraParams(ProtocolContext pc) throws JSONException {
		// This must happen before any putEncrypted call, which reads this.key. Each call makes a
		// new key, which replaces the one getSessionKey returns.
		this.key = AesCipher.generateKey();

		JSONObject obj = new JSONObject();
		Context context = this.context;

		// load the RSA public key lazily, falling back to the built-in modulus
		if (pc.rsaKey == null) {
			pc.rsaKey = new RsaKeyHolder();
		}
		RsaKeyHolder rsaKey = pc.rsaKey;
		// The public key is resolved once per ProtocolContext, in this order: the cached key, then
		// the modulus saved under "pkm" by a 1002 response, then the built-in modulus, always with
		// the fixed exponent string.
		if (rsaKey.publicKey == null) {
			SharedPreferences pref = context.getSharedPreferences("bdp_pref", Context.MODE_PRIVATE);
			String modulus = null;
			String saved = pref.getString("pkm", null);
			if (!TextUtils.isEmpty(saved)) {
				modulus = CryptoHelper.decryptHexText(saved);
			}
			rsaKey.publicKey = RsaCipher.toPublicKey(TextUtils.isEmpty(modulus)
					? "897BC3F618C3E9E17EB4FA64F8BD67AAB94314297B57BF1A2081606F0040C7285BCF1C47F5F344C36D0FE2B2320DCF595EDA59703BC3649DFBE0F53FED341885"
					: modulus, "10001");
		}

		// Only the AES key is RSA-encrypted. Every identifier below is encrypted with that AES
		// key.
		byte[] body = RsaCipher.encryptBlocks(rsaKey.publicKey, this.key);
		obj.put("Sign", HexCodec.encode(body));

		putEncrypted(obj, "AppKey", pc.appKey);
		// A missing identifier is sent as an encrypted empty string rather than left out.
		String val = DisplayUtils.getImsi(context);
		if (TextUtils.isEmpty(val)) {
			val = "";
		}
		putEncrypted(obj, "IMSI", val);
		val = DisplayUtils.getImei(context);
		if (TextUtils.isEmpty(val)) {
			val = "";
		}
		putEncrypted(obj, "IMEI", val);

		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

		if (TextUtils.isEmpty(androidId)) {
			androidId = "";
		}
		putEncrypted(obj, "AdId", androidId);
		// "MAC1" comes from DisplayUtils and "MAC" from Wi-Fi connection info. Both are normalized
		// the same way.
		val = getNormalizedDeviceId(context);
		putEncrypted(obj, "MAC1", val);
		val = getWifiMac(context);
		putEncrypted(obj, "MAC", val);

		//oaid
		putEncrypted(obj, "OAID", BDGameSDK.oaid);

		val = DisplayUtils.getIccid(context);
		if (TextUtils.isEmpty(val)) {
			val = "";
		}
		putEncrypted(obj, "ICCID", val);
		val = DisplayUtils.getMcc(context);
		putEncrypted(obj, "MCC", val);
		val = DisplayUtils.getMnc(context);
		putEncrypted(obj, "MNC", val);
		val = getSdkDeviceId(context);
		putEncrypted(obj, "CUID_ENCRYPT", val);

		// These last three fields are sent in plain text.
		obj.put("AccountTypePrefer", String.valueOf(pc.getPlatformType()));

		obj.put("AppVersionName", AppInfo.getVersionName(this.context));
		obj.put("AppVersionCode", AppInfo.getVersionCode(this.context));

		return obj;
	}

	private static String getNormalizedDeviceId(Context context) {

		// Keeps only letters and digits and uppercases them with the default locale, so "ab:12"
		// becomes "AB12". An empty or null value gives "".
		String name = DisplayUtils.getDeviceMac(context);
		if (!TextUtils.isEmpty(name)) {
			StringBuilder builder = new StringBuilder();
			for (int index = 0; index < name.length(); ++index) {
				char ch = name.charAt(index);
				if (Character.isLetterOrDigit(ch)) {
					builder.append(ch);
				}
			}

			name = builder.toString().toUpperCase(Locale.getDefault());
		} else {
			name = "";
		}

		return name;
	}

	//标识设备==cuid
	private static String getSdkDeviceId(Context context) {
		String devcuid = "";

		// An exception and a null result both yield "".
		try {
			devcuid = DisplayUtils.getCuid(context);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (null == devcuid) {
			devcuid = "";
		}
		return devcuid;
	}

	@Deprecated
	private static String getWifiMac(Context context) {

		String name = "";
		android.net.wifi.WifiManager wifiMgr = (android.net.wifi.WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);

		// A missing Wi-Fi manager, missing connection info or empty address all give "". Otherwise
		// the value is normalized as in getNormalizedDeviceId.
		if (null != wifiMgr) {
			android.net.wifi.WifiInfo info = wifiMgr.getConnectionInfo();
			if (null != info) {
				name = info.getMacAddress();
			}
		}

		if (!TextUtils.isEmpty(name)) {
			StringBuilder builder = new StringBuilder();
			for (int index = 0; index < name.length(); ++index) {
				char ch = name.charAt(index);
				if (Character.isLetterOrDigit(ch)) {
					builder.append(ch);
				}
			}
			name = builder.toString().toUpperCase(Locale.getDefault());
		} else {
			name = "";
		}

		return name;
	}

	public static InitRequest create(Context context, boolean sysUrlRedirected) {
		InitRequest req = new InitRequest(context, SdkConfig.unionUrl, ProtocolContext.getInstance());
		req.setEncryptType(0);
		req.action = 1;
		// Passing true stops this request from following a 1004 redirect.
		req.redirectEnabled = sysUrlRedirected;
		return req;
	}

	@Override
	protected final String resolvePath() {
		if (!TextUtils.isEmpty(SdkConfig.unionUrl)) {
			return SdkConfig.unionUrl;
		}
		return super.resolvePath();
	}

	private static void saveSupportSchemes(Context context, JSONObject response) {

		// Joins each non-empty "scheme" value followed by "#", so ["a","","b"] gives "a#b#".
		// Nothing is stored when the result is empty, which keeps the earlier value.
		StringBuffer buffer = new StringBuffer();
		try {
			JSONObject sdkConfigObj = response.optJSONObject("SdkConfig");
			if (sdkConfigObj == null) {
				return;
			}
			JSONArray m8Pays = sdkConfigObj.optJSONArray("sdk_scheme");
			if (m8Pays == null) {
				return;
			}
			for (int i = 0; i < m8Pays.length(); i++) {
				// A non-object element throws here. The catch below then drops the whole list.
				JSONObject pay = (JSONObject) m8Pays.get(i);
				String name = JsonUtil.getString(pay, "scheme");
				if (TextUtils.isEmpty(name))
					continue;
				buffer.append(name);
				buffer.append("#");
			}

			String result = buffer.toString();
			if (!TextUtils.isEmpty(result)) {
				SharedPreferences pref = context.getSharedPreferences("bdp_pref", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				editor.putString("support_scheme_data", result);
				editor.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static boolean startErrorDesc(Context context, JSONObject response) {
		JSONObject configVersion = response.optJSONObject("ConfigureVersion");
		if (configVersion == null) {
			return false;
		}

		// The "ErrorDescVer" value is passed to reportEvent.
		String s = JsonUtil.getString(configVersion, "ErrorDescVer");
		if (TextUtils.isEmpty(s)) {
			return false;
		}

		ProtocolContext.reportEvent(context, s);
		return true;
	}

	private static boolean startSessionToken(JSONObject response, ProtocolContext protocolContext) {
		JSONObject configVersion = response.optJSONObject("ConfigureVersion");
		if (configVersion == null) {
			return false;
		}

		// The "BasicConfigVer" value becomes the protocol context's session token.
		String s = JsonUtil.getString(configVersion, "BasicConfigVer");
		if (TextUtils.isEmpty(s)) {
			return false;
		}

		protocolContext.setSessionToken(s);
		return true;
	}

	private static boolean startTplMonitor(Context context, JSONObject response) {
		JSONObject configVersion = response.optJSONObject("ConfigureVersion");
		if (configVersion == null) {
			return false;
		}

		// The "PayConfigVer" value is passed to reportStatEvent.
		String s = JsonUtil.getString(configVersion, "PayConfigVer");
		if (TextUtils.isEmpty(s)) {
			return false;
		}

		ProtocolContext.reportStatEvent(context, s);
		return true;
	}


	private static boolean saveServerTime(JSONObject response) {
		String strServerTime = JsonUtil.getString(response, "ServerTime");
		if (TextUtils.isEmpty(strServerTime)) {
			return false;
		}

		// The time is parsed in the device's default time zone. A string that does not match the
		// pattern returns false and leaves the server time unset.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date date = format.parse(strServerTime);
			ServerTime.setServerTime(date.getTime());
			return true;
		} catch (ParseException ex) {

		}
		return false;
	}

	private static boolean saveAuthVersion(Context context, JSONObject response) {
		// RealNameAuthVer
		JSONObject configVersion = response.optJSONObject("ConfigureVersion");
		if (configVersion == null) {
			return false;
		}

		String RealNameAuthVer = JsonUtil.getString(configVersion, "RealNameAuthVer");
		if (TextUtils.isEmpty(RealNameAuthVer)) {
			return false;
		}

		// A non-numeric version is stored as 0 but still returns true, so "3" stores 3 and "v3"
		// stores 0.
		int authVersion = 0;
		try {
			authVersion = Integer.valueOf(RealNameAuthVer);
		} catch (Exception e) {
		}

		SharedPreferences pref = context.getSharedPreferences("bdp_pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();

		editor.putInt("authenticate_version", authVersion);
		editor.commit();
		return true;
	}

}
