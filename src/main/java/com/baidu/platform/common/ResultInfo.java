package com.baidu.platform.common;

import com.baidu.platform.info.SdkInfoBuilder;

public final class ResultInfo {
	public final int code;
	public final String data;

	private ResultInfo(int code) {
		this.code = code;
		// data is built from the code once, at creation.
		this.data = SdkInfoBuilder.buildStateJson(code);
	}

	public static ResultInfo create(int code) {
		return new ResultInfo(code);
	}
}
