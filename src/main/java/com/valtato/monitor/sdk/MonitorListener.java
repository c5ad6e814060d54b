package com.valtato.monitor.sdk;

import android.content.Context;

/**
 * A collector MonitorManage loads by name (meta-data module_collect_name) and hands every host event to. Its methods
 * are package-private, so collectors live in this package.
 */
public abstract class MonitorListener {

    /**
     * Java treats subpackages such as ...sdk.baidu as other packages, so a collector there cannot
     * override these.
     */
    abstract void initMonitor(Context context, String appName, String appChannel);

    abstract void onLaunchApp(Context context);

    abstract void collectLogin(String type, String id);

    abstract void collectRegister(String type, String id);

    abstract void onResume(Context context);

    abstract void onPause(Context context);

    abstract void onExit(Context context);

    abstract void collectPay(Context context, String orderId, String productId, String productName, int num,
                             String amountRmb, String payOrderId, String serverId, float amount, boolean isTT);

    abstract void collectOrderId(Context context, String orderId, String productId, String productName,
                                 float amount);

    /**
     * Overrides must use the name collectLeval exactly as it stands, or they do not override it.
     */
    abstract void collectLeval(Context context, int type, String level, String roleId, String rolename,
                               String serverId, String servername, int gender, long roleCTime);
}
