package com.baidu.platformsdk.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.baidu.platformsdk.widget.swipecaptchaview.CaptchaDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.File;

/**
 * The image loader as the captcha dialog uses it, against the stand-in's captcha picture:
 * network, then memory, then disk after a restart; and the disk cache's eviction.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageLoaderTest {

    /**
     * null while the view holds no BitmapDrawable, that is, before the picture is shown.
     */
    private static Bitmap shown(CaptchaDialog dialog) {
        ImageView view = (ImageView) dialog.findViewById(dialog.getContext().getResources()
                .getIdentifier("swipeCaptchaView", "id", dialog.getContext().getPackageName()));
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    private static CaptchaDialog showCaptcha(Activity activity, String url) {
        CaptchaDialog dialog = new CaptchaDialog(activity);
        dialog.imgUrl = url;
        dialog.show();
        return dialog;
    }

    private static Bitmap awaitShown(CaptchaDialog dialog) throws InterruptedException {
        // At most 200 rounds of 50 ms, about 10 s. The sleep lets the loader thread work, and idle
        // runs the display it posts to the main looper.
        for (int i = 0; i < 200 && shown(dialog) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shown(dialog);
    }

    @Test
    public void captchaPictureComesFromNetworkThenMemoryThenDisk() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String url = "https://game-pub.example/stand-in/account/captcha?uid=t" + System.nanoTime();

        Bitmap fromNetwork = awaitShown(showCaptcha(activity, url));
        assertNotNull("picture not shown", fromNetwork);
        // 300 by 150 is the size of the server's captcha picture.
        assertEquals(300, fromNetwork.getWidth());
        assertEquals(150, fromNetwork.getHeight());
        // A network load also writes the file to the disk cache, keyed by the url.
        File cached = ImageLoaderEngine.getInstance().configuration.diskCache.get(url);
        assertNotNull(cached);

        // shown at once, before any background work: the memory cache
        assertSame(fromNetwork, shown(showCaptcha(activity, url)));

        // a restart: new memory cache, same disk directory; a new download would rewrite the file
        cached.setLastModified(1000000000L);
        // A new configuration brings an empty memory cache.
        ImageLoaderEngine.getInstance().configuration = new ImageLoaderConfiguration.Builder(activity.getApplicationContext()).build();
        CaptchaDialog third = showCaptcha(activity, url);
        // Nothing is shown at once, since memory is empty; the picture comes from background work.
        assertNull(shown(third));
        Bitmap fromDisk = awaitShown(third);
        assertNotNull("picture not read from disk", fromDisk);
        // Decoded anew from the file, not the bitmap held in memory.
        assertNotSame(fromNetwork, fromDisk);
        assertEquals(300, fromDisk.getWidth());
        assertEquals(1000000000L, cached.lastModified());
    }

    @Test
    public void diskCacheEvictsTheLeastRecentlyUsedPastItsSize() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lru-test");
        // Limit of 1000 bytes: two 400-byte files fit (800), and a third makes 1200.
        LruDiskCache cache = new LruDiskCache(dir, null, new Md5FileNameGenerator(), 1000, 0);
        byte[] data = new byte[400];
        cache.save("http://a.example/1.png", new ByteArrayInputStream(data));
        cache.save("http://a.example/2.png", new ByteArrayInputStream(data));
        // Reading 1 makes it more recently used than 2.
        assertNotNull(cache.get("http://a.example/1.png"));
        cache.save("http://a.example/3.png", new ByteArrayInputStream(data));

        // 1200 bytes > 1000: the least recently used (2, since 1 was read) goes, and stays gone after a reopen
        LruDiskCache reopened = new LruDiskCache(dir, null, new Md5FileNameGenerator(), 1000, 0);
        assertNull(reopened.get("http://a.example/2.png"));
        assertEquals(400, reopened.get("http://a.example/1.png").length());
        assertEquals(400, reopened.get("http://a.example/3.png").length());
    }
}
