/*
 * Binds to an identifier service in a fixed package and reads the OAID over its AIDL interface,
 * calling back only when the value is non-empty.
 */
package com.valtato.monitor.sdk.baidu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.device.oaid.service.OaidService;

public class ServiceConnect {
    public static void connect(Context context, DeviceInterface callback) {
        Intent intent = new Intent("com.uodis.opendevice.OPENIDS_SERVICE");
        intent.setPackage("com.huawei.hwid");
        // bindService's return value is ignored. If the package or service is absent, no
        // connection is made and the callback never fires.
        context.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                try {
                    // getOaid is called twice on the service: once for the emptiness check and
                    // once for the value passed on. Any exception, remote failures included, is
                    // printed and the callback is skipped.
                    OaidService helper = OaidService.aidl.asInterface(service);
                    if (!TextUtils.isEmpty(helper.getOaid()) && callback != null) {
                        callback.onGet(helper.getOaid());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Disconnection is ignored, and a value already delivered stays with the caller.
            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        }, Context.BIND_AUTO_CREATE);
    }
}
