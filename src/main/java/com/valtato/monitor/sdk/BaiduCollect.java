/*
 * Forwards app lifecycle and game events to the BaiduAction SDK as one of the collectors that
 * MonitorManage loads by name. initMonitor must run first: it resolves an OAID and then
 * initializes BaiduAction from manifest meta-data, returning early when baidu_app_id or
 * baidu_app_key is missing. onLaunchApp, onResume and onPause repeat the OAID step, and isAddOaid
 * guards it so the SDK is handed an OAID at most once per instance. collectPay stores the isTT
 * flag that later gates collectOrderId, so the two share state across calls.
 */
package com.valtato.monitor.sdk;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mobads.action.BaiduAction;
import com.valtato.monitor.sdk.baidu.DeviceInterface;
import com.valtato.monitor.sdk.baidu.Oaid;
import com.valtato.monitor.sdk.utils.ManifestUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduCollect extends MonitorListener {
    private final static String TAG = "motitor_sdk";
    private final String USER_INFO = "naf_user_shell";
    private final String FUSION_USER_INFO = "fusion_user_shell";
    private final String BQI_USER_INFO = "bqi_user_shell";
    /**
     * Last OAID read from the preference files; it stays empty until a cache lookup finds one.
     */
    String oaid = "";
    /**
     * Becomes true once an OAID has been handled, either passed to BaiduAction or reported by the
     * Oaid helper, and it is never reset.
     */
    boolean isAddOaid = false;

    /**
     * Limits the READ_PHONE_STATE notification in onResume to one per instance.
     */
    boolean callRequestPermission = false;
    /**
     * Copied from the last collectPay call; collectOrderId reports an order only while it is true.
     */
    boolean isTT = false;

    public BaiduCollect() {

    }

    /**
     * 获取OAID
     */
    private String getOaid(Context context, String spName) {
        // Returns an empty string when the file has no "oaid" entry.
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return sharedPreferences.getString("oaid", "");
    }

    //使用缓存的OAID
    private void getoaidForCache(Context context) {
        // An OAID already held in the field is handed to the SDK without reading the preference
        // files again.
        if (!isAddOaid && !TextUtils.isEmpty(oaid)) {
            isAddOaid = true;
            Log.d(TAG, "百度设置OAID：" + oaid);
            BaiduAction.setOaid(oaid);
        } else {
            // Otherwise the three files are tried in the order naf, fusion, bqi, and the first
            // non-empty value wins; e.g. empty in the first and "x1" in the second gives "x1", and
            // the third is not read.
            oaid = getOaid(context, USER_INFO);
            if (TextUtils.isEmpty(oaid)) {
                oaid = getOaid(context, FUSION_USER_INFO);
            }
            if (TextUtils.isEmpty(oaid)) {
                oaid = getOaid(context, BQI_USER_INFO);
            }
            // The isAddOaid check keeps the SDK from receiving the OAID again when this runs after
            // the flag is already set.
            if (!TextUtils.isEmpty(oaid) && !isAddOaid) {
                isAddOaid = true;
                Log.d(TAG, "百度设置OAID：" + oaid);
                BaiduAction.setOaid(oaid);
            }
        }
    }

    //获取OAID
    private void setOaid(Context context) {
        //读取OAID
        if (!isAddOaid) {
            // The result arrives through the callback; a non-null value only logs it and sets
            // isAddOaid, while null falls back to the preference cache.
            Oaid.getInstance().getOaid(context, new DeviceInterface() {
                @Override
                public void onGet(String oaid) {
                    if (oaid != null) {
                        Log.d(TAG, "百度方式读取OAID：" + oaid);
                        isAddOaid = true;
                    } else {
                        getoaidForCache(context);
                    }
                }
            });
        } else {
            // Once isAddOaid is set, this refreshes the oaid field from the preference files but
            // no longer calls BaiduAction.setOaid.
            getoaidForCache(context);
        }
    }


    @Override
    void initMonitor(Context context, String appName, String appChannel) {
        Log.d(TAG, "百度->初始化");
        //读取OAID
        setOaid(context);
        // An id of 0 or an empty key counts as not configured; the OAID step above has already run
        // by then.
        int appId = ManifestUtil.getMetaInt(context, "baidu_app_id", 0);
        String appKey = ManifestUtil.getMetaString(context, "baidu_app_key");
        if (appId == 0 || TextUtils.isEmpty(appKey)) {
            Log.d(TAG, "百度初始化失败，没有配置参数：baidu_app_key、baidu_app_id");
            return;
        }
        BaiduAction.setPrintLog(false);//关闭打印日志
        BaiduAction.init(context, appId, appKey);
        BaiduAction.setActivateInterval(context, 7);//设置7天再次激活
    }

    @Override
    void onLaunchApp(Context context) {
        Log.d(TAG, "百度->启动游戏");
        //读取OAID
        setOaid(context);
        BaiduAction.logAction("START_APP");
        BaiduAction.setPrivacyStatus(1);//设置合规状态


    }

    @Override
    void collectLogin(String type, String id) {
        Log.d(TAG, "百度->登录");
        BaiduAction.logAction("LOGIN");
    }

    @Override
    void collectRegister(String type, String id) {
        Log.d(TAG, "百度->注册");
        BaiduAction.logAction("REGISTER");
    }

    @Override
    void onResume(Context context) {
        //读取OAID
        setOaid(context);
        //已有READ_PHONE_STATE权限时，主动通知百度SDK一次
        if (!callRequestPermission) {
            // Checked only until it is first granted; after that the flag skips the check on every
            // later resume.
            int permissionCheck = context.checkCallingPermission(Manifest.permission.READ_PHONE_STATE);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                callRequestPermission = true;
                // Request code 1000 is fixed here, and grant result 0 equals
                // PackageManager.PERMISSION_GRANTED, so the SDK is told the permission was
                // granted.
                BaiduAction.onRequestPermissionsResult(1000, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{0});
            }
        }
    }

    @Override
    void onPause(Context context) {
        //读取OAID
        setOaid(context);
    }

    @Override
    void onExit(Context context) {

    }

    @Override
    void collectPay(Context context, String orderId, String productId, String productName, int num, String amountRmb, String payOrderId, String serverId, float amount, boolean isTT) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The amount is scaled by 100, e.g. 6.5 becomes 650.0; if put throws, the event still
            // goes out with an object lacking this field.
            jsonObject.put("purchase_money", amount * 100f);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Stored before the check, so a later collectOrderId sees this call's flag even when no
        // purchase is sent.
        this.isTT = isTT;
        if (isTT) {
            Log.d(TAG, "百度->支付>>" + amount);
            BaiduAction.logAction("PURCHASE", jsonObject);
        }
    }

    @Override
    void collectOrderId(Context context, String orderId, String productId, String productName, float amount) {
        Log.d(TAG, "百度->下单");
        if (isTT)
            BaiduAction.logAction("COMPLETE_ORDER");
    }

    @Override
    void collectLeval(Context context, int type, String level, String roleId, String rolename, String serverId, String servername, int gender, long roleCTime) {
        Log.d(TAG, "百度->角色>>" + type);
        // Only types 2 and 3 produce an event; any other value is logged and dropped.
        if (type == 2) {
            BaiduAction.logAction("CREATE_ROLE");
        } else if (type == 3) {
            BaiduAction.logAction("UPGRADE");
        }
    }
}
