/*
 * Turns a config string holding a number of minutes into milliseconds for the wrapped callback, so
 * "5" becomes 300000L. An empty, null or non-numeric value yields -2, and with no wrapped callback
 * nothing happens.
 */
package com.baidu.platformsdk.account;

import android.text.TextUtils;

import com.baidu.platformsdk.ICallback;

/**
 * 间隔回调
 * interval callback
 */
public final class IntervalCallback implements ICallback {
    final AnnouncementLoader loader;
    final ICallback callback;
    
    public IntervalCallback(AnnouncementLoader loader, ICallback callback) {
        this.loader = loader;
        this.callback = callback;
    }

    @Override
    public final void onCallback(int errorCode, String msg, Object data) {
        String result = (String) data;
        if (callback != null) {
            if (!TextUtils.isEmpty(result)) {
                try {
                    callback.onCallback(0, "",
                            Long.parseLong(result) * 60000L);
                    return;
                } catch (Exception e) {
                    // fall-through
                }
            }

            // Reached for empty input and for any parse failure caught above.
            msg = "AnnounceTimeInterval: format error";
            callback.onCallback(-2, msg, null);
        }  
    }
}
