package com.baidu.platform.launch;

/**
 * The views of BDContainerActivity; viewId is the function code that opens each.
 */
public enum ViewType {
	/**
	 * BDContainerActivity maps any code other than 10002 to VT_FloatView.
	 */
	VT_FloatView(10001), VT_AnnounceView(10002);

	public final int viewId;

	ViewType(int viewId) {
		this.viewId = viewId;
	}
}
