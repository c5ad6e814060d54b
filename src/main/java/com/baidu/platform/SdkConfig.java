package com.baidu.platform;

/**
 * The game's settings as BDGameSDK.init hands them over; status 1 is landscape.
 */
public final class SdkConfig {
	public int status;
	/**
	 * The decimal string of the setting's long id.
	 */
	public String appId;
	public String appKey;
}
