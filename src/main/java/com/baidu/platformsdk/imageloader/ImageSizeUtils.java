package com.baidu.platformsdk.imageloader;

import android.widget.ImageView;

/**
 * 图片加载工具
 * 
 */
public final class ImageSizeUtils {

	public static final int FIT = 1;
	public static final int CROP = 2;
	private static final int[] VALUES = { FIT, CROP };

	
	/**
	 * Scale types that show the whole image map to FIT. CENTER_CROP and every other type, such as
	 * CENTER or MATRIX, map to CROP.
	 */
	public static int scaleTypeOf(ImageView imageView) {
		switch (imageView.getScaleType()) {
		case FIT_CENTER:
		case FIT_XY:
		case FIT_START:
		case FIT_END:
		case CENTER_INSIDE:
			return FIT;
		case CENTER_CROP:
		default:
			return CROP;
		}
	}

	/**
	 * The smallest sample size the decoder may use for the view: 1, the image is only sampled
	 * down by its target size.
	 */
	public static int defineSampleSize(ImageView imageView) {
		return 1;
	}

	protected ImageSizeUtils() {
	}
}
