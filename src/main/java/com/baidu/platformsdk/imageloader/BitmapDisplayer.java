package com.baidu.platformsdk.imageloader;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 展示图片前对{@link Bitmap}做处理.
 */
public interface BitmapDisplayer {
	/**
	 * 处理原始的bitmap
	 */
	Bitmap process(Bitmap bitmap);

	/**
	 * @param imageAware
	 *            目标ImageView，在显示之前，可能会对原始的bitmap做特殊处理
	 * 
	 */
	Bitmap display(Bitmap bitmap, ImageView imageAware);
}
