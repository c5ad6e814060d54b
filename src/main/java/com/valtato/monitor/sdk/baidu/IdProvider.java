package com.valtato.monitor.sdk.baidu;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * The first OAID source Oaid tries: the device's identifier SDK (MdidSdkHelper). Only an answer given during the call
 * counts; "" when the device reports no support.
 */
class IdProvider {

    static String getOaid(Context context) {
        // A one-element array, because the anonymous listener can only write through a final
        // reference.
        final String[] oaid = {""};
        MdidSdkHelper.InitSdk(context, false, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean supported, IdSupplier idSupplier) {
                // Both the flag and idSupplier.isSupported() must be true. Otherwise oaid stays
                // "".
                if (supported && idSupplier != null && idSupplier.isSupported()) {
                    oaid[0] = idSupplier.getOAID();
                }
            }
        });
        // An answer that arrives after InitSdk returns is lost, and "" is returned.
        return oaid[0];
    }
}
