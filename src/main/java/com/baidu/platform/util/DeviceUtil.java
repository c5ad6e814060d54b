/*
 * Reads device identifiers and the app version through SdkManager's context, turning null, empty
 * or failing lookups into empty strings rather than errors. getEncryptedDeviceId strips whitespace
 * from a CUID, AES-encrypts it and Base64-encodes the result.
 */
package com.baidu.platform.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.baidu.android.common.util.DeviceId;
import com.baidu.platform.SdkManager;
import com.baidu.platformsdk.utils.DisplayUtils;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 获取设备信息的工具类
 * 
 */
public final class DeviceUtil {
	/**
	 * Cached on the first getImei call and reused afterwards, so it comes from the context seen
	 * first.
	 */
	private static TelephonyManager telephonyManager = null;

	/**
	 * 获得设备IMEI
	 * 
	 * @return
	 */
	public static String getImei() {
		String deviceId = "";
		Context mContext = SdkManager.getInstance().context;
		if (telephonyManager == null) {
			telephonyManager = (TelephonyManager) mContext.getSystemService("phone");
		}
		try {
			// If reading the device id throws, the CUID from DisplayUtils is used instead; a null
			// or empty result from either source becomes an empty string.
			deviceId = telephonyManager.getDeviceId();
		} catch (Exception e) {
			deviceId = DisplayUtils.getCuid(mContext);
		}
		if (deviceId == null || deviceId.length() <= 0) {
			deviceId = "";
		}
		return deviceId;
	}

	/**
	 * 获取加密设备id
	 * @param context
	 * @return
	 */
	public static String getEncryptedDeviceId(Context context) {
		String deviceId=DisplayUtils.getCuid(context);
		// The pattern removes all whitespace, including tabs and line breaks, before encryption.
		Pattern p = Pattern.compile("\\s*|\t|\r|\n");
		Matcher m = p.matcher(deviceId);
		String deviceIdAfterReplace = m.replaceAll("");
		try {
			// If encryption fails, aesEncrypt returns an empty array and this yields an empty
			// string. If the charset is rejected, the stripped plain CUID is returned.
			deviceIdAfterReplace = Base64Encoder.encode(aesEncrypt("h9YLQoINGWyOBYYk", deviceIdAfterReplace.getBytes()), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return deviceIdAfterReplace;
	}
	/**
	 * 加密
	 * @param seed
	 * @param cleartext
	 * @return
	 */
	private static byte[] aesEncrypt(String seed, byte[] cleartext) {
		SecretKeySpec sKeySpec = new SecretKeySpec(seed.getBytes(), "AES");
		byte[] result = new byte[0];
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, sKeySpec);
			result = cipher.doFinal(cleartext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获得当前游戏的版本
	 * 
	 * @return
	 */
	public static String getAppVersionName() {
		String versionName = "";
		try {
			Context mContext = SdkManager.getInstance().context;
			PackageManager packageManager = mContext.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
			// Any failure, such as a missing context or missing package info, leaves the empty
			// string.
			versionName = packageInfo.versionName;
		} catch (Exception e) {
		}
		return versionName;
	}

	/**
	 * 获取设备的ID
	 * 
	 * @return
	 */
	public static String getDeviceId() {
		String deviceId = "";
		Context mContext = SdkManager.getInstance().context;
		if (mContext != null) {
			deviceId = DeviceId.getDeviceID(mContext);
		}
		return deviceId;
	}

	public static String getAndroidId() {
		String androidId = "";
		Context mContext = SdkManager.getInstance().context;
		if (mContext != null) {
			// The result is empty when there is no context or the system returns no value.
			androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (TextUtils.isEmpty(androidId)) {
				androidId = "";
			}
		}
		return androidId;
	}
}
