/*
 * Caches bitmaps by URL in a weak-reference memory map and, when a cache directory could be
 * created, as files on disk. put fills memory at once and queues the disk write on a shared
 * executor. get checks memory first, then disk; a disk hit is rotated to the requested orientation
 * and put back in memory. Both layers use the same key derived from the URL, which lets remove and
 * clear reach each of them. recycle frees a cached bitmap on the executor thread.
 */
package com.baidu.platformsdk.widget.smartimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.view.Display;
import android.view.WindowManager;

import com.baidu.platformsdk.utils.ThreadUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

public class WebImageCache {
	/**
	 * Files larger than 20480 bytes trigger a 100 ms pause before they are decoded.
	 */
	private static final int BIG_IMAGE_THRESHOLD = 1024 * 20;
	private static final String DISK_CACHE_PATH = "/web_image_cache/";
	
	private File cacheDir;
	private String diskCachePath;
	private boolean diskCacheEnabled = false;
	private ConcurrentHashMap<String, Reference<Bitmap>> memoryCache = new ConcurrentHashMap<String, Reference<Bitmap>>();
	private ExecutorService writeThread = null;
	private int maxBitmapSize = 0;

	public WebImageCache(Context context) {
		// Find the dir to save cached images
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File sdDir = Environment.getExternalStorageDirectory();
			cacheDir = new File(sdDir, "com.baidu.gamesdk" + DISK_CACHE_PATH);
		} else {
			cacheDir = context.getCacheDir();
		}

		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
        // Disk caching is on only if the directory exists after mkdirs; otherwise diskCachePath
        // stays null, which clear checks for.
        diskCacheEnabled = cacheDir.exists();
        if (diskCacheEnabled) {
            diskCachePath = cacheDir.getAbsolutePath();
        }
        writeThread = ThreadUtils.getExecutor();
        autoCleanupCache(context);
        
        // A display of about 320 by 480 in either orientation counts as low resolution and gets 40
        // instead of 80.
        maxBitmapSize = isLowResolution(context) ? 40 : 80;
	}
	
	private void autoCleanupCache(Context context) {
	}

	private void cacheBitmapToDisk(final String url, final Bitmap bitmap) {
        writeThread.execute(new Runnable() {
			@Override
			public void run() {
				// The write runs later on the executor, so the bitmap may have been recycled by
				// then, and compressing a recycled bitmap throws.
				if (bitmap.isRecycled()) {
					return;
				}
				if (diskCacheEnabled) {
					BufferedOutputStream bos = null;
					try {
						bos = new BufferedOutputStream(new FileOutputStream(
								new File(diskCachePath, getCacheKey(url))), 2048);
						// URLs ending in .jpg are written as JPEG and all others as PNG, both at
						// quality 100.
						if (url.endsWith(".jpg")) {
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
						} else {
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (bos != null) {
							try {
								bos.flush();
								bos.close();
							} catch (IOException e) {
								/* ignore */
							}
						}
					}
				}
			}
		});
	}
	
	private void cacheBitmapToMemory(String url, Bitmap bitmap) {
		// Weak references let a bitmap be collected once no caller holds it, and
		// getBitmapFromMemory then drops the stale entry.
		memoryCache.put(getCacheKey(url), new WeakReference<Bitmap>(bitmap));
	}
	
	private Bitmap getBitmapFromDisk(String url) {
		if (diskCacheEnabled) {
			String path = getFilePath(url);
			File file = new File(path);
			if (file.exists()) {
				if (file.length() > BIG_IMAGE_THRESHOLD) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				return BitmapFactory.decodeFile(path);
			}
		}
		return null;
	}
	
	private Bitmap getBitmapFromMemory(String url) {
        Bitmap bitmap = null;
        String key = getCacheKey(url);
        Reference<Bitmap> ref = memoryCache.get(key);
        if (ref != null) {
            bitmap = ref.get();
            if (bitmap == null) {
                memoryCache.remove(key);
            }
        }
        return bitmap;
	}
	
	private String getCacheKey(String url) {
		if (url == null) {
			throw new RuntimeException("Null url passed in");
		}
		return url.replaceAll("[.:/,%?&=]", "+").replaceAll("[+]+", "+");
	}
	
    private String getFilePath(String url) {
        return diskCachePath + "/" + getCacheKey(url);
    }

    private static boolean isLowResolution(Context context) {
		boolean low;
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		// Each side must be within 20 pixels of 320 or 480, inclusive. Width 310 with height 470
		// counts as low, while width 480 with height 800 does not.
		low = isRange(height, 320) && isRange(width, 480)
				|| isRange(height, 480) && isRange(width, 320);
		return low;
	}
    
    private static boolean isRange(int n, int range) {
    	return n >= range - 20 && n <= range + 20;
    }

	private void recycleImpl(String url) {
		String key = getCacheKey(url);
		// The entry is removed before recycling, so later lookups cannot return the recycled
		// bitmap.
		Reference<Bitmap> ref = memoryCache.remove(key);
		if (ref != null) {
			Bitmap bitmap = ref.get();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}
	
	public static Bitmap rotate(Bitmap bitmap, int ori) {
		if (bitmap == null) {
			return bitmap;
		}
		// ori:0不旋转 1竖向 2横向
		if (ori == 0) {
			return bitmap;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Square images, landscape images asked for 2 and portrait images asked for 1 come back
		// unchanged, and anything else is turned 90 degrees.
		if (width == height) {
			return bitmap;
		}
		if (width > height && ori == 2) {
			return bitmap;
		}
		if (width < height && ori == 1) {
			return bitmap;
		}

		Matrix matrix = new Matrix();
		matrix.reset();
		matrix.setRotate(90f);
		Bitmap newB = null;
        try {
            newB = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
					true);
        } catch (OutOfMemoryError t) {
        }
        // Once rotation is attempted, the passed bitmap is recycled and must not be used again. If
        // the rotation ran out of memory, null is returned.
        bitmap.recycle();
		
		return newB;
	}
	
	public void clear() {
        memoryCache.clear();
        if (diskCachePath == null) {
            return;
        }
        File file = new File(diskCachePath);
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles returns null on an I/O error, so nothing is deleted then, and
            // subdirectories are always left in place.
            if (files == null) {
                return;
            }
            for (File f : files) {
                if (f.exists() && f.isFile()) {
                    f.delete();
                }
            }
        }
	}

	public Bitmap get(String url, int ori) {
		return get(url, true, ori);
	}

	public Bitmap get(String url, boolean fromDisk, int ori) {
        Bitmap ret = getBitmapFromMemory(url);
        // With fromDisk false, only the memory layer is consulted and no rotation is applied.
        if (!fromDisk) {
            return ret;
        }
		if (ret == null) {
            try {
                ret = getBitmapFromDisk(url);
            } catch (OutOfMemoryError t) {
                modifyMaxBitmapSize();
                System.gc();
            }
            // Rotation applies only to disk hits, and memory hits are returned as stored.
            ret = rotate(ret, ori);
            if (ret != null) {
                cacheBitmapToMemory(url, ret);
            }
		}
		return ret;
	}
	
	public void modifyMaxBitmapSize() {
		maxBitmapSize = memoryCache.size() - 1;
		memoryCache.clear();
	}

	public void put(String url, Bitmap bmp) {
		cacheBitmapToMemory(url, bmp);
		// Memory holds the bitmap right away, while the file appears only after the executor runs
		// the queued write.
		cacheBitmapToDisk(url, bmp);
	}
	
	public void recycle(final String url) {
        writeThread.execute(new Runnable() {
			@Override
			public void run() {
				recycleImpl(url);
			}
		});
	}
	
	public void remove(String url) {
		if (url == null) {
			return;
		}
		memoryCache.remove(getCacheKey(url));
		File file = new File(diskCachePath, getCacheKey(url));
		if (file.exists() && file.isFile()) {
			file.delete();
		}
	}
}
