package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

/**
 * Stand-in for the device-identifier (OAID) SDK's helper (com.bun.miitmdid.core.MdidSdkHelper). No device here has
 * an identifier service, so the listener hears at once that OAID is not supported, with no supplier.
 */
public class MdidSdkHelper {

    public static void InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        listener.OnSupport(false, null);
    }
}
