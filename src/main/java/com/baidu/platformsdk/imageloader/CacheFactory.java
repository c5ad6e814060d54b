/*
 * Builds the image loader's memory and disk caches. When 0 is passed, the memory cache size
 * defaults to one eighth of the app's heap class. The disk cache is an LruDiskCache over two
 * StorageUtils cache directories, each with a "uil-images" subfolder where one can be made. It is
 * null when neither limit is positive or the cache cannot be opened.
 */
package com.baidu.platformsdk.imageloader;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.baidu.platformsdk.utils.StorageUtils;

import java.io.File;
import java.io.IOException;

public final class CacheFactory {

	/**
	 * @param memoryCacheSize 最大的内存缓存大小
	 */
	public static MemoryCache createMemoryCache(Context context, int memoryCacheSize) {
		// Only 0 triggers the default. Example: a 64 MB memory class gives 1024 * 1024 * 64 / 8 =
		// 8388608 bytes. The large class is used only when the app requests a large heap on API 11
		// or later.
		if (memoryCacheSize == 0) {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			int memoryClass = am.getMemoryClass();
			boolean hasgLargeMemoryClass = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB //
					&& (context.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
			if (hasgLargeMemoryClass) {
				memoryClass = am.getLargeMemoryClass();
			}
			memoryCacheSize = 1024 * 1024 * memoryClass / 8;
		}
		return new LruMemoryCache(memoryCacheSize);
	}

	/**
	 * @param fileNameGenerator name generator for cached files
	 * @param diskCacheSize Maximum cache directory size (in bytes)
	 * @param diskCacheFileCount Maximum file count in cache directory
	 * @return cache
	 */
	public static DiskCache createDiskCache(Context context,
			FileNameGenerator fileNameGenerator, long diskCacheSize, int diskCacheFileCount) {

		File reserveCacheDir = StorageUtils.getCacheDirectory(context, false);
		File targetCacheDir = new File(reserveCacheDir, "uil-images");
		// If the subfolder is missing and cannot be made, the parent cache directory is used as
		// is.
		if (!targetCacheDir.exists() && !targetCacheDir.mkdir()) {
			targetCacheDir = reserveCacheDir;
		}

		// With both limits at 0 or below, no disk cache is built and null is returned.
		if (diskCacheSize > 0 || diskCacheFileCount > 0) {
			File individualCacheDir = StorageUtils.getCacheDirectory(context,
					true);
			File individualTargetCacheDir = new File(individualCacheDir,
					"uil-images");
			if (!individualTargetCacheDir.exists()
					&& !individualTargetCacheDir.mkdir()) {
				individualTargetCacheDir = individualCacheDir;
			}
			try {
				return new LruDiskCache(individualTargetCacheDir,
						targetCacheDir, fileNameGenerator, diskCacheSize,
						diskCacheFileCount);
			} catch (IOException e) {
				// An IOException from LruDiskCache is printed and null is returned, so callers
				// must handle a missing disk cache.
				e.printStackTrace();
			}
		}
		return null;
	}
}
