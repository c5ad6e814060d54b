package com.baidu.platformsdk.account;

/**
 * 登录结果的回调
 */
public interface LoginResultListener {

	/**
	 * 登录结果的回调
	 */
	public void onResult(int resultCode, String resultMsg);
}
