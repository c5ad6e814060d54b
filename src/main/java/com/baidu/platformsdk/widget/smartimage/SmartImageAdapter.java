package com.baidu.platformsdk.widget.smartimage;

/**
 * The placeholder images of a smart image and the notice that its bitmap is ready.
 */
public interface SmartImageAdapter {
	int getFallbackResId();

	int getLoadingResId();

	/**
	 * Passes completion on to the listener set by setOnBitmapChangeListener.
	 */
	void notifyBitmapComplete();

	void setOnBitmapChangeListener(OnBitmapChangeListener listener);
}
