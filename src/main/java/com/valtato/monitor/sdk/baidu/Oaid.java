/*
 * Looks up an OAID through IdProvider first and, if that is empty, asks a bound service through
 * ServiceConnect. Any non-empty value is kept in the static oaid field. The callback fires only
 * with a non-empty result, so it may never fire.
 */
package com.valtato.monitor.sdk.baidu;

import android.content.Context;
import android.text.TextUtils;

/**
 * 获取Oaid的工具类
 */
public class Oaid {
    private static Oaid _oaid = new Oaid();
    /**
     * Shared result that each getOaid call overwrites with IdProvider's answer before any
     * fallback.
     */
    public static String oaid = "";

    public static Oaid getInstance() {
        return _oaid;
    }

    /**
     * 获取Oaid
     */
    public void getOaid(Context context, DeviceInterface callback) {
        //先尝试获取
        oaid = IdProvider.getOaid(context);

        if (TextUtils.isEmpty(oaid)) {
            //再尝试华为的oaid获取
            ServiceConnect.connect(context, new DeviceInterface() {
                @Override
                public void onGet(String s) {
                    if (!TextUtils.isEmpty(s)) {
                        oaid = s;
                        if (callback != null) {
                            callback.onGet(oaid);
                        }
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onGet(oaid);
            }
        }
    }
}
