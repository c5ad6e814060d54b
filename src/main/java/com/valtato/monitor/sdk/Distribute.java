/*
 * Holds channel parameters for several ad SDKs in one lazily created singleton. Each getter
 * resolves a value by preferring a string saved through SpUtils and falling back to manifest
 * meta-data, then caches it in a field before returning it. The processParam checks read only
 * those cached fields, so they reflect the most recent getter calls and see null before any getter
 * has run. is_tt_initSuc is a plain flag that callers set and read.
 */
package com.valtato.monitor.sdk;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.valtato.monitor.sdk.utils.ManifestUtil;
import com.valtato.monitor.sdk.utils.SpUtils;

// 各渠道分包参数管理类，单例模式
public class Distribute {
    // 参数获取单例
    private static volatile Distribute instance = null;

    // 投放计划 ID
    private String pantId;

    // 快手 app id
    private String ks_app_id;
    // 快手 app name
    private String ks_app_name;

    // 头条的 app id
    private String tt_app_id;
    // 头条的 app name
    private String tt_app_name;

    //头条是否初始化成功
    private boolean is_tt_initSuc = false;

    // 广点通 id
    private String gdt_user_action_set_id;
    private String gdt_app_secret_key;
    private String naf_track_appkey;

    // 单例
    public static Distribute getInstance() {
        if (instance == null) {
            synchronized (Distribute.class) {
                if (instance == null) {
                    instance = new Distribute();
                }
            }
        }
        return instance;
    }

    // 头条appid是否正确配置
    public boolean processParamTT() {
        // False until getTt_app_id and getTt_app_name have both run and returned non-empty values.
        return tt_app_id != null && tt_app_name != null && !tt_app_id.equals("") && !tt_app_name.equals("");
    }

    // 头条参数已配置且系统版本不低于 29
    public boolean processParamTTN() {
        // Unlike processParamTT, this accepts empty strings but also requires API level 29 or
        // higher.
        return tt_app_id != null && tt_app_name != null && (Build.VERSION.SDK_INT >= 29);
    }

    public boolean processParamTrack() {
        // Null until getNaf_track_appkey has been called; that key is read only from meta-data.
        return naf_track_appkey != null;
    }

    public String getNaf_track_appkey(Context context) {
        naf_track_appkey = ManifestUtil.getMetaString(context, "naf_track_appkey");
        return naf_track_appkey;
    }

    public String getTt_app_name(Context context) {
        // The preference store is queried twice, once for the emptiness test and once for the
        // value returned.
        tt_app_name = TextUtils.isEmpty(SpUtils.getStringValue(context, "tt_app_name")) ? ManifestUtil.getMetaString(context, "tt_app_name") : SpUtils.getStringValue(context, "tt_app_name");
        return tt_app_name;
    }

    public String getTt_app_id(Context context) {
        // The meta-data fallback is read as an int and concatenated into a string, so this path
        // never yields null.
        tt_app_id = TextUtils.isEmpty(SpUtils.getStringValue(context, "tt_app_id")) ? (ManifestUtil.getMetaInt(context, "tt_app_id") + "") : SpUtils.getStringValue(context, "tt_app_id");
        return tt_app_id;
    }

    public boolean isIs_tt_initSuc() {
        return is_tt_initSuc;
    }

    public String getGdt_user_action_set_id(Context context) {
        gdt_user_action_set_id = TextUtils.isEmpty(SpUtils.getStringValue(context, "gdt_user_action_set_id")) ? (ManifestUtil.getMetaInt(context, "gdt_user_action_set_id") + "") : SpUtils.getStringValue(context, "gdt_user_action_set_id");
        return gdt_user_action_set_id;
    }

    public String getGdt_app_secret_key(Context context) {
        gdt_app_secret_key = TextUtils.isEmpty(SpUtils.getStringValue(context, "gdt_app_secret_key")) ? ManifestUtil.getMetaString(context, "gdt_app_secret_key") : SpUtils.getStringValue(context, "gdt_app_secret_key");
        return gdt_app_secret_key;
    }

    public String getKs_app_name(Context context) {
        ks_app_name = TextUtils.isEmpty(SpUtils.getStringValue(context, "kuaishou_app_name")) ? ManifestUtil.getMetaString(context, "kuaishou_app_name") : SpUtils.getStringValue(context, "kuaishou_app_name");
        return ks_app_name;
    }

    public String getKs_app_id(Context context) {
        ks_app_id = TextUtils.isEmpty(SpUtils.getStringValue(context, "kuaishou_app_id")) ? (ManifestUtil.getMetaInt(context, "kuaishou_app_id") + "") : SpUtils.getStringValue(context, "kuaishou_app_id");
        return ks_app_id;
    }

    public String getPlantId(Context context) {
        // naf_tf_planId wins unless it reads as 0; e.g. naf 0 and fusion 123 gives "123", and both
        // 0 gives "0".
        pantId = (ManifestUtil.getMetaInt(context, "naf_tf_planId") == 0 ? ("" + ManifestUtil.getMetaInt(context, "fusion_tf_planId")) : ("" + ManifestUtil.getMetaInt(context, "naf_tf_planId")));
        return pantId;
    }

    /**
     * Nothing in this class sets the flag, so it stays false until a caller reports the result
     * here.
     */
    public void setIs_tt_initSuc(boolean is_tt_initSuc) {
        this.is_tt_initSuc = is_tt_initSuc;
    }

    public String getAlhc_app_name(Context context) {
        ks_app_name = TextUtils.isEmpty(SpUtils.getStringValue(context, "alhc_app_name")) ? ManifestUtil.getMetaString(context, "alhc_app_name") : SpUtils.getStringValue(context, "alhc_app_name");
        return ks_app_name;
    }

    public String getAlhc_app_id(Context context) {
        ks_app_id = TextUtils.isEmpty(SpUtils.getStringValue(context, "alhc_app_id")) ? (ManifestUtil.getMetaInt(context, "alhc_app_id") + "") : SpUtils.getStringValue(context, "alhc_app_id");
        return ks_app_id;
    }
}
