/*
 * Loads a configurable list of collectors and fans every game event out to them. collectInit must
 * be called first: it clears the list, reads comma-separated class names from the
 * module_collect_name meta-data, instantiates each by reflection and calls initMonitor on each in
 * list order. Every later event method loops over that same list, so before collectInit, or with
 * no names configured, they do nothing. collectLogin keeps the account that collectLeval passes
 * on, and a separate single listener receives raw map data through setMapData.
 */
package com.valtato.monitor.sdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.valtato.monitor.sdk.utils.ManifestUtil;

import java.util.ArrayList;
import java.util.Map;

public class MonitorManage {

    private static MonitorManage instance;
    private static final String TAG = "motitor_sdk";
    private static final String DEFAULT_PKG_NAME = "com.valtato.monitor.sdk";

    public interface uploadMonitorLogListener {
        void uploadData(Map<String, String> mapData);
    }

    /**
     * Only one listener is kept; a second addMonitorListener call replaces the first.
     */
    private uploadMonitorLogListener monitorLogListener;

    public void addMonitorListener(uploadMonitorLogListener monitorLogListener) {
        this.monitorLogListener = monitorLogListener;
    }

    public void setMapData(Map<String, String> mapData) {
        // Data passed before a listener is registered is dropped.
        if (monitorLogListener != null)
            this.monitorLogListener.uploadData(mapData);
    }

    // 游戏的账号
    private String account = null;

    // all registered collectors
    private ArrayList<MonitorListener> listenerArrayList = new ArrayList<>();

    private MonitorManage() {
    }

    public static MonitorManage getInstance() {
        if (instance == null) {
            synchronized (MonitorManage.class) {
                instance = new MonitorManage();
            }
        }
        return instance;
    }

    public void onLaunchApp(Context context) {
        for (MonitorListener listener : listenerArrayList) {
            listener.onLaunchApp(context);
        }
    }

    public void collectInit(Application application, String appName, String appChannel) {
        // Clearing first means a repeated call rebuilds the list instead of adding duplicates, and
        // each new instance is initialized again.
        listenerArrayList.clear();
        String listenerName = ManifestUtil.getMetaString(application, "module_collect_name");
        if (TextUtils.isEmpty(listenerName)) {
            return;// 没有配置其他模块的监听
        }
        // Empty entries are skipped, e.g. ".BaiduCollect,,.Other" yields two names; names are not
        // trimmed.
        String names[] = listenerName.split(",");
        for (String name : names) {
            if (!TextUtils.isEmpty(name)) {
                Log.d(TAG, "add a monitor listener:" + name);
                MonitorListener listener = (MonitorListener) newApplicationInstance(name);
                // A name that fails to load or instantiate is skipped without stopping the rest.
                if (listener != null)
                    listenerArrayList.add(listener);
            }
        }
        // Initialization starts only after the whole list is built and follows the order in which
        // the names appear.
        for (MonitorListener listener : listenerArrayList) {
            Log.d(TAG, "load class:" + String.valueOf(listener.getClass()));
            listener.initMonitor(application, appName, appChannel);
        }
    }

    public void collectLogin(String type, String id) {
        // Kept for collectLeval, which forwards it to every collector.
        this.account = id;
        for (MonitorListener listener : listenerArrayList) {
            listener.collectLogin(type, id);
        }
    }

    public void collectRegister(String type, String id) {
        for (MonitorListener listener : listenerArrayList) {
            listener.collectRegister(type, id);
        }
    }

    public void onResume(Context context) {
        for (MonitorListener listener : listenerArrayList) {
            listener.onResume(context);
        }
    }

    public void onPause(Context context) {
        for (MonitorListener listener : listenerArrayList) {
            listener.onPause(context);
        }
    }

    public void collectPay(Context context, String orderId, String productId, String productName, int num, String amountRmb, String payOrderId, String serverId, float amount, boolean isOr) {
        for (MonitorListener listener : listenerArrayList) {
            listener.collectPay(context, orderId, productId, productName, num, amountRmb, payOrderId, serverId, amount, isOr);
        }
    }

    public void collectOrderId(Context context,String orderId, String productId, String productName , float amount){
        for (MonitorListener listener : listenerArrayList) {
            listener.collectOrderId(context,orderId,productId,productName,amount);
        }

    }

    public void onExit(Context context) {
        for (MonitorListener listener : listenerArrayList) {
            listener.onExit(context);
        }
    }

    public void collectLeval(Context context,int type, String roleId, String rolename, String serverId, String servername, int power, long roleCTime) {
        for (MonitorListener listener : listenerArrayList) {
            // The stored account goes in the position after type, ahead of roleId, and is null if
            // collectLogin has not run.
            listener.collectLeval(context,type, account, roleId, rolename, serverId, servername, power, roleCTime);
        }
    }

    private MonitorListener newApplicationInstance(String className) {
        if (className == null || TextUtils.isEmpty(className)) {
            return null;
        }
        // 以"."开头的类名补全默认包名
        if (className.startsWith(".")) {
            // A name starting with "." gets the default package prepended, e.g. ".BaiduCollect"
            // becomes com.valtato.monitor.sdk.BaiduCollect.
            className = DEFAULT_PKG_NAME + className;
        }
        Class<?> clz = null;
        try {
            // Needs a public no-argument constructor; loading and instantiation failures are
            // swallowed and yield null.
            clz = Class.forName(className);
            return (MonitorListener) clz.newInstance();
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
        }
        return null;
    }
}
