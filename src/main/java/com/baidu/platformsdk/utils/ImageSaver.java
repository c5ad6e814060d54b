package com.baidu.platformsdk.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.provider.MediaStore;

/**
 * Saves a picture into the device gallery.
 */
public final class ImageSaver {

    /**
     * A null bitmap writes nothing. Any failure while writing to the gallery is printed and
     * dropped.
     */
    public static void saveImage(Activity activity, Bitmap bitmap, String fileName) {
        if (bitmap == null) {
            return;
        }
        try {
            MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, fileName, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
