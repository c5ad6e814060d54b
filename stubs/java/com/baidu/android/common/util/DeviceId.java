package com.baidu.android.common.util;

import android.content.Context;
import android.provider.Settings;

/**
 * Stand-in for the device-id helper of the vendor's common library (com.baidu.android.common.util.DeviceId): the
 * device's ANDROID_ID, which stays the same for the app on this device; "" when the device has none.
 */
public class DeviceId {

    public static String getDeviceID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
