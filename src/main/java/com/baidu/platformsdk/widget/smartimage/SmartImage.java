package com.baidu.platformsdk.widget.smartimage;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * An image source that yields a bitmap, optionally reading it from disk.
 */
public interface SmartImage {
	Bitmap getBitmap(Context context);

	/**
	 * The second form lets the caller say whether disk may be read.
	 */
	Bitmap getBitmap(Context context, boolean loadFromDisk);

	void setOrientation(int orientation);
}
