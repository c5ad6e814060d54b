package com.baidu.platformsdk.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens an address in the system browser.
 */
public final class BrowserUtils {

    public static void openUrl(Activity activity, String url) {
        try {
            // With no app to handle the address, the error is printed and nothing opens.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
