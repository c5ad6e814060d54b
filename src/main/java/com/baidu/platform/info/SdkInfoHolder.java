/*
 * Lazily creates one process-wide holder through a synchronized getter and exposes its single
 * SdkInfoBuilder, so every caller of getInfo shares the same builder and its last login info.
 */
package com.baidu.platform.info;

/**
 * sdk信息持有者
 * 
 */
public final class SdkInfoHolder {

	private static SdkInfoHolder instance = null;
	private SdkInfoBuilder sdkInfo = null;

	private SdkInfoHolder() {
		sdkInfo = new SdkInfoBuilder();
	}

	public static SdkInfoBuilder getInfo() {
		return getInstance().sdkInfo;
	}

	private static synchronized SdkInfoHolder getInstance() {
		if (instance == null) {
			instance = new SdkInfoHolder();
		}
		return instance;
	}

}
