package com.baidu.platformsdk.widget.smartimage;

/**
 * Told when an adapter's bitmap has been loaded.
 */
public interface OnBitmapChangeListener {
	/**
	 * Called with the adapter whose bitmap has just finished loading.
	 */
	void onBitmapComplete(SmartImageAdapter adapter);
}
