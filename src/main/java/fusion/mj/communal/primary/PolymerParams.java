/*
 * Holds game configuration read once from the app's manifest metadata, plus channel values from
 * WalleChannelReader, behind a lazily built singleton. The key prefix depends on the simple name
 * of FusionCommonSdk, so the same code reads either naf_ or fusion_ keys. Getters return the
 * stored strings, and setters let callers replace the package id, plan id and platform name after
 * loading.
 */
package fusion.mj.communal.primary;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import fusion.mj.communal.walle.WalleChannelReader;
import fusion.mj.means.proxy.FusionCommonSdk;

import java.util.Locale;

public class PolymerParams {
    public static final String SDK_VERSION = "2.3";
    public static final int SDK_VERSION_INT = 4;
    private String naf_game_id, naf_game_name, naf_package_id, naf_pf_gameid, naf_pf_key, naf_app_id, naf_appkey;
    private String tf_pfname, tf_planId, invitedCode;
    /**
     * Taken when the class initializes. The constructor tries again if it was null then; if it is
     * still null, the lookup in the try block fails and every field stays null.
     */
    private static Context context = FusionCommonSdk.getInstance().getContext();

    private static volatile PolymerParams instance;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the locked second check stops two threads from both constructing one.
     */
    public static PolymerParams getInstance() {
        if(instance == null){
            synchronized (PolymerParams.class){
                if(instance == null){
                    instance = new PolymerParams();
                }
            }
        }
        return instance;
    }

    private PolymerParams(){
        if(context == null){
            context = FusionCommonSdk.getInstance().getContext();
        }
        String str;
        // Example: if the class is named NafCommonSdk, keys are read as naf_game_id and so on;
        // otherwise as fusion_game_id.
        if("NafCommonSdk".equals(FusionCommonSdk.class.getSimpleName())){
            str = "naf";
        }else{
            str = "fusion";
        }

        try{
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // Integer keys that are missing read as 0 and are stored as "0". String keys that are
            // missing give null. If the app has no metadata bundle, this first read throws and all
            // fields stay null.
            naf_game_id = String.valueOf(applicationInfo.metaData.getInt(String.format(Locale.CHINA, "%s_game_id", str), 0));
            naf_game_name = applicationInfo.metaData.getString(String.format(Locale.CHINA, "%s_game_name", str));

            naf_package_id = String.valueOf(applicationInfo.metaData.getInt(String.format(Locale.CHINA, "%s_package_id", str), 0));
            naf_pf_gameid = String.valueOf(applicationInfo.metaData.getInt(String.format(Locale.CHINA, "%s_pf_gameid", str)));
            naf_pf_key = applicationInfo.metaData.getString(String.format(Locale.CHINA, "%s_pf_key", str));
            naf_appkey = applicationInfo.metaData.getString(String.format(Locale.CHINA, "%s_app_key", str));
            tf_pfname = applicationInfo.metaData.getString(String.format(Locale.CHINA, "%s_tf_pfname", str));
            tf_planId = String.valueOf(applicationInfo.metaData.getInt(String.format(Locale.CHINA, "%s_tf_planId", str), 0));
            // invitedCode comes from WalleChannelReader's channel. A non-empty plan_id from the
            // same reader replaces the plan id taken from the manifest.
            invitedCode = WalleChannelReader.getChannel(context);
            String plan_id = WalleChannelReader.get(context, "plan_id");
            Log.d("fusion_sdk", String.format(Locale.CHINA, "walle plan_id:%s", plan_id == null ? "null" : plan_id));
            if(!TextUtils.isEmpty(plan_id)){
                tf_planId = plan_id;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public String getFusionGameId(){
        return naf_game_id;
    }

    public String getFusionGameName(){
        return naf_game_name;
    }

    public String getFusionPackageId() {
        return naf_package_id;
    }

    public void setNaf_package_id(String naf_package_id) {
        this.naf_package_id = naf_package_id;
    }

    public String getFusionPfGameId() {
        return naf_pf_gameid;
    }

    public String getNafPfKey() {
        return naf_pf_key;
    }

    public String getNafAppId() {
        return naf_app_id;
    }

    public String getFusionAppKey() {
        return naf_appkey;
    }

    public void setTf_planId(String tf_planId) {
        this.tf_planId = tf_planId;
    }

    public void setTf_pfname(String tf_pfname) {
        this.tf_pfname = tf_pfname;
    }

    public String getTf_planId() {
        return tf_planId;
    }

    public String getTf_pfname() {
        return tf_pfname;
    }

    @Override
    public String toString() {
        return "PolymerParams{" +
                "naf_game_id='" + naf_game_id + '\'' +
                ", naf_game_name='" + naf_game_name + '\'' +
                ", naf_package_id='" + naf_package_id + '\'' +
                ", naf_pf_gameid='" + naf_pf_gameid + '\'' +
                ", naf_pf_key='" + naf_pf_key + '\'' +
                ", naf_app_id='" + naf_app_id + '\'' +
                ", naf_appkey='" + naf_appkey + '\'' +
                '}';
    }
}
