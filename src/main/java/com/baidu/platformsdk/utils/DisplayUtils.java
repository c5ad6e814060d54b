package com.baidu.platformsdk.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.baidu.platform.util.HashUtil;

/**
 * Screen sizes and orientation, dp conversion, and the device/SIM identifiers the requests send.
 * Absent identifiers are "".
 */
public final class DisplayUtils {

    /**
     * Negative means not read yet. The first context used fixes the value for the whole process.
     */
    private static float density = -1f;

    public static void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public static int dp2px(Context context, float dp) {
        if (density < 0) {
            init(context);
        }
        // Adding 0.5 rounds to the nearest pixel, e.g. 3 dp at density 1.5 is 4.5 + 0.5, which
        // gives 5.
        return (int) (dp * density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    /** 1 = landscape, 0 = portrait. */
    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
    }

    /** As ActivityInfo.SCREEN_ORIENTATION_*: 0 = landscape, 1 = portrait. */
    public static int getScreenOrientation(Context context) {
        return getOrientation(context) == 1 ? 0 : 1;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Any failure, such as a missing permission or no telephony service, gives "". The same holds
     * for the identifier getters below.
     */
    public static String getImsi(Context context) {
        try {
            return nonNull(telephony(context).getSubscriberId());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getImei(Context context) {
        try {
            return nonNull(telephony(context).getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIccid(Context context) {
        try {
            return nonNull(telephony(context).getSimSerialNumber());
        } catch (Exception e) {
            return "";
        }
    }

    /** The SIM operator code, MCC followed by MNC (e.g. "46000"). */
    public static String getCarrierCode(Context context) {
        try {
            return nonNull(telephony(context).getSimOperator());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMcc(Context context) {
        String code = getCarrierCode(context);
        // The first three digits, e.g. "460" from "46000". A code shorter than three characters
        // gives "".
        return code.length() >= 3 ? code.substring(0, 3) : "";
    }

    public static String getMnc(Context context) {
        String code = getCarrierCode(context);
        // Everything after the third character, e.g. "00" from "46000". A code of exactly three
        // characters gives "".
        return code.length() > 3 ? code.substring(3) : "";
    }

    public static String getDeviceMac(Context context) {
        try {
            // Taken from the application context.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            return info == null ? "" : nonNull(info.getMacAddress());
        } catch (Exception e) {
            return "";
        }
    }

    /** Device id: MD5 of IMEI and ANDROID_ID, stable for the device. */
    public static String getCuid(Context context) {
        // An empty IMEI or ANDROID_ID still hashes, as "" on that side of the "|".
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return HashUtil.md5Hex((getImei(context) + "|" + nonNull(androidId)).getBytes());
    }

    /**
     * Both null and "" become "".
     */
    private static String nonNull(String value) {
        return TextUtils.isEmpty(value) ? "" : value;
    }
}
