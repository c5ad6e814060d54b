/*
 * Loads an installed package's application icon as a bitmap and keeps it in a cache shared by
 * every instance. The cache is keyed by package name and holds soft references, so memory pressure
 * can drop entries. Both getBitmap overloads check the cache first, and the two-argument form
 * reaches PackageManager only when loadFromDisk is true. A package that is not installed yields
 * null, and nothing is cached for it.
 */
package com.baidu.platformsdk.widget.smartimage;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;

public class PackageSmartImage implements SmartImage {
	
	private String mPkgIdentifer;
	/**
	 * Because the map is static, instances for the same package share one entry, and a cleared
	 * reference is refilled on the next load.
	 */
	private static ConcurrentHashMap<String, Reference<Bitmap>> memoryCache  = new ConcurrentHashMap<String, Reference<Bitmap>>();
	
	public PackageSmartImage(String pkgIdentifer) {
		mPkgIdentifer = pkgIdentifer;
	}
	
	private Bitmap drawable2Bitmap(Drawable drawable) {
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		// Translucent icons need an alpha channel, so only opaque drawables get the smaller
		// RGB_565 format.
		Config config = (drawable.getOpacity() != PixelFormat.OPAQUE) ? Config.ARGB_8888
				: Config.RGB_565;
		w *= 1;
		h *= 1;
		Bitmap bitmap = Bitmap.createBitmap(w, h, config);
		Canvas canvas = new Canvas(bitmap);
		// The bounds must match the bitmap so the drawable fills the whole canvas at its intrinsic
		// size.
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	@Override
	public Bitmap getBitmap(Context context) {
		Reference<Bitmap> ref = memoryCache.get(mPkgIdentifer);
		if (ref != null) {
			Bitmap cachedBitmap = ref.get();
			if (cachedBitmap != null) {
				return cachedBitmap;
			}
		}
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(mPkgIdentifer, 0);
			Drawable draw = pi.applicationInfo.loadIcon(pm);
			Bitmap bitmap = drawable2Bitmap(draw);
			memoryCache.put(mPkgIdentifer, new SoftReference<Bitmap>(bitmap));
			return bitmap;
		} catch (NameNotFoundException e) {
		}
		return null;
	}

	@Override
	public Bitmap getBitmap(Context context, boolean loadFromDisk) {
		Reference<Bitmap> ref = memoryCache.get(mPkgIdentifer);
		if (ref != null) {
			Bitmap cachedBitmap = ref.get();
			if (cachedBitmap != null) {
				return cachedBitmap;
			}
		}
		// With loadFromDisk false, only an icon already in the cache is returned and nothing is
		// loaded.
		if (!loadFromDisk) {
			return null;
		}
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(mPkgIdentifer, 0);
			Drawable draw = pi.applicationInfo.loadIcon(pm);
			Bitmap bitmap = drawable2Bitmap(draw);
			memoryCache.put(mPkgIdentifer, new SoftReference<Bitmap>(bitmap));
			return bitmap;
		} catch (NameNotFoundException e) {
		}
		return null;
	}

	@Override
	public void setOrientation(int ori) {
		
	}
}
