/*
 * Shows a swipe captcha. The dialog inflates a layout holding a SwipeCaptchaView and a SeekBar,
 * loads the puzzle image from imgUrl into the captcha view, and feeds the bar's progress into the
 * captcha's swipe value. When the user releases the bar, the captcha view checks the match and
 * answers through matchSuccess or matchFailed, which notify callback and dismiss the dialog. The
 * image load follows the image loader's display path inline: a memory-cache hit is shown at once,
 * and otherwise a LoadAndDisplayImageTask is queued on the engine's executors and the listener
 * builds the captcha once the bitmap arrives.
 */
package com.baidu.platformsdk.widget.swipecaptchaview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.baidu.platformsdk.imageloader.DisplayImageOptions;
import com.baidu.platformsdk.imageloader.ImageLoaderEngine;
import com.baidu.platformsdk.imageloader.ImageLoadingInfo;
import com.baidu.platformsdk.imageloader.ImageLoadingListener;
import com.baidu.platformsdk.imageloader.ImageSize;
import com.baidu.platformsdk.imageloader.LoadAndDisplayImageTask;
import com.baidu.platformsdk.imageloader.MemoryCacheUtils;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.LogUtils;
import com.baidu.platformsdk.utils.TouchHelper;
import com.baidu.platformsdk.widget.BaseDialog;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class CaptchaDialog extends BaseDialog {

    SwipeCaptchaView mSwipeCaptchaView;

    SeekBar mSeekBar;

    public CaptchaDialog(Context context) {
        super(context);
    }

    /**
     * Read only inside onInflateView, so it must be assigned before the view is inflated; a null
     * or empty value leads to the no-image branch at the end.
     */
    public String imgUrl;
    /**
     * Optional; every use is null-checked, so leaving it null only skips the notification.
     */
    public CallBack callback;

    public interface CallBack {
        void onSuccess();
        void onFailed();
    }

    @Override
    public View onInflateView(LayoutInflater inflater) {
        View v = inflater.inflate(ResourceUtil.getIdentifier(context, "bdp_dialog_captcha", "layout"), null);
        mSwipeCaptchaView = (SwipeCaptchaView) v.findViewById(ResourceUtil.getIdentifier(getContext(), "swipeCaptchaView", "id"));
        mSeekBar = (SeekBar) v.findViewById(ResourceUtil.getIdentifier(getContext(), "dragBar", "id"));
        // Every touch on the seek bar is passed to this listener as well as to the bar itself.
        final TouchHelper.TouchListener htjTouchListener = new TouchHelper.TouchListener();
        mSwipeCaptchaView.setOnCaptchaMatchCallback(new SwipeCaptchaView.OnCaptchaMatchCallback() {
            @Override
            public void matchFailed(SwipeCaptchaView swipeCaptchaView) {
                new StringBuilder("matchFailed() called with: swipeCaptchaView = [").append(swipeCaptchaView).append("]");
                LogUtils.debug();
                // On failure the puzzle and the bar both go back to their start before the dialog
                // closes.
                swipeCaptchaView.resetCaptcha();
                mSeekBar.setProgress(0);
                if (callback != null) {
                    callback.onFailed();
                }
                dismiss();
            }

            @Override
            public void matchSuccess(SwipeCaptchaView swipeCaptchaView) {
                // Disabled first so no further drag can change the swipe value while the success
                // callback runs and the dialog closes.
                mSeekBar.setEnabled(false);
                if (callback != null) {
                    callback.onSuccess();
                }
                dismiss();

            }
        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is used directly as the swipe value; the scales agree because the bar's
                // max is taken from the captcha view at the start of each drag.
                mSwipeCaptchaView.setCurrentSwipeValue(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Re-read on every drag start rather than once at inflation, so the bar's range
                // follows whatever the captcha view reports at that moment, for example after the
                // image has arrived.
                mSeekBar.setMax(mSwipeCaptchaView.getMaxSwipeValue());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                new StringBuilder("onStopTrackingTouch() called with: seekBar = [").append(seekBar).append("]");
                LogUtils.debug();
                // The match is checked only on release, and its result comes back through the
                // match callback set above.
                mSwipeCaptchaView.matchCaptcha();
            }
        });

        mSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                htjTouchListener.onTouch(v, event);
                // Returning false leaves the event unconsumed, so the SeekBar still handles the
                // drag itself.
                return false;
            }
        });

        // Initialise the engine before reading its singleton; a missing configuration is checked
        // below and stops inflation with an exception.
        ImageLoaderEngine.init(getContext());
        ImageLoaderEngine engin = ImageLoaderEngine.getInstance();
        String url = imgUrl;
        // The captcha view is the load target, so its null check below fails only if the layout
        // lacks that view.
        ImageView imageView = mSwipeCaptchaView;
        ImageLoadingListener listener = new ImageLoadingListener() {
            @Override
            public void onLoadingStarted() {
            }

            @Override
            public void onLoadingFailed() {
            }

            @Override
            public void onLoadingComplete(Bitmap bitmap) {
                // Runs for both a cache hit and a finished download, setting the bitmap before
                // createCaptcha uses it; for an empty url it receives null.
                mSwipeCaptchaView.setImageBitmap(bitmap);
                mSwipeCaptchaView.createCaptcha();
            }

            @Override
            public void onLoadingCancelled() {
            }
        };
        if (engin.configuration == null) {
            throw new RuntimeException("ImageLoaderConfiguration \u6ca1\u6709\u88ab\u521d\u59cb\u5316");
        }
        if (imageView != null) {
            DisplayImageOptions options = engin.configuration.defaultDisplayImageOptions;
            if (url != null && url.length() != 0) {
                // Target size: layout params, then the view's max size, then the configured size, then the screen
                DisplayMetrics displayMetrics = imageView.getContext().getResources().getDisplayMetrics();
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                // WRAP_CONTENT and MATCH_PARENT are negative, so they fall through. For example, a
                // match_parent width (-1) with the next two sources giving 0 ends at the screen
                // width, such as 1080.
                int width = layoutParams.width;
                if (width <= 0) {
                    width = ImageLoaderEngine.getImageViewFieldValue(imageView, "mMaxWidth");
                }
                if (width <= 0) {
                    width = engin.configuration.maxImageWidthForMemoryCache;
                }
                if (width <= 0) {
                    width = displayMetrics.widthPixels;
                }
                int height = layoutParams.height;
                if (height <= 0) {
                    height = ImageLoaderEngine.getImageViewFieldValue(imageView, "mMaxHeight");
                }
                if (height <= 0) {
                    height = engin.configuration.maxImageHeightForMemoryCache;
                }
                if (height <= 0) {
                    height = displayMetrics.heightPixels;
                }
                ImageSize targetSize = new ImageSize(width, height);
                // The key is derived from the url, the target size and the options together.
                String memoryCacheKey = MemoryCacheUtils.generateKey(url, targetSize, options);
                // Maps this view, by hash code, to the key it now expects; the empty-url branch
                // removes this entry.
                engin.cacheKeysForImageViews.put(imageView.hashCode(), memoryCacheKey);
                Bitmap bitmap = engin.configuration.memoryCache.get(memoryCacheKey);
                // A recycled bitmap cannot be drawn, so it counts as a miss. On a hit the bitmap
                // is set here and again by the listener, which then builds the captcha.
                if (bitmap != null && !bitmap.isRecycled()) {
                    listener.onLoadingStarted();
                    imageView.setImageBitmap(bitmap);
                    listener.onLoadingComplete(bitmap);
                } else {
                    listener.onLoadingStarted();
                    if (engin.taskExecutor == null || engin.taskExecutor.isShutdown()) {
                        // Both executors are created lazily and recreated after shutdown; each is
                        // a fixed-size pool with an unbounded queue, so extra tasks wait instead
                        // of being rejected.
                        engin.taskExecutor = new ThreadPoolExecutor(engin.configuration.threadPoolSize,
                                engin.configuration.threadPoolSize, 0L, TimeUnit.MILLISECONDS,
                                new LinkedBlockingQueue<Runnable>(), engin.configuration.threadFactory);
                    }
                    if (engin.taskDistributor == null || engin.taskDistributor.isShutdown()) {
                        engin.taskDistributor = new ThreadPoolExecutor(engin.configuration.distributorPoolSize,
                                engin.configuration.distributorPoolSize, 0L, TimeUnit.MILLISECONDS,
                                new LinkedBlockingQueue<Runnable>(), engin.configuration.distributorThreadFactory);
                    }
                    // One lock per url so the same image is not loaded twice at once
                    ReentrantLock lock = engin.uriLocks.get(url);
                    if (lock == null) {
                        lock = new ReentrantLock();
                        engin.uriLocks.put(url, lock);
                    }
                    // The per-url lock travels with the loading info into the task.
                    ImageLoadingInfo loadingInfo = new ImageLoadingInfo(url, imageView, targetSize, options, listener, lock);
                    LoadAndDisplayImageTask task = new LoadAndDisplayImageTask(engin.configuration, loadingInfo,
                            new Handler(), engin.taskExecutor);
                    // The distributor only receives the task; taskExecutor is handed to the task
                    // as well.
                    engin.taskDistributor.submit(task);
                }
            } else {
                // Null or empty url: the view's cache key is dropped, and both the view and the
                // listener get a null bitmap.
                engin.cacheKeysForImageViews.remove(Integer.valueOf(imageView.hashCode()));
                listener.onLoadingStarted();
                imageView.setImageBitmap(null);
                listener.onLoadingComplete(null);
            }
        }
        return v;
    }
}
