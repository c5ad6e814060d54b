package fusion.mj.communal.utils.various;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import fusion.mj.communal.utils.EmulatorCheck;
import fusion.mj.communal.utils.encode.MD5Provider;

import java.io.File;
import java.util.Locale;
import java.util.UUID;

/**
 * The device's identity and state as the fusion server's request head sends it. Values the system refuses (no
 * permission, no SIM) are "".
 */
@SuppressLint({"MissingPermission", "HardwareIds"})
public class PhoneInfo {

    // Built once per process from the first context given. Later calls ignore their context, and
    // no field is refreshed except OAID through setOAID.
    private static volatile PhoneInfo instance;

    public static String model = Build.MODEL;
    public static String brand = Build.BRAND;

    private final Context context;
    public String deviceInfo;
    public String lang;
    public String mac;
    public String utma;
    public String resolution;
    public String androidVersion;
    public int androidLevel;
    public String isEmulator;
    public String isRoot;
    public String serial;
    public String serialNumber;
    public String IMSI;
    public String android_Id;
    public String operatCodeStr;
    public String uuidstr;
    public String abi;
    public String IMEI;
    public String OAID;

    public static PhoneInfo getInstance(Context context) {
        if (instance == null) {
            synchronized (PhoneInfo.class) {
                if (instance == null) {
                    // The application context is kept so the singleton does not hold an activity.
                    // When a context returns null for it, the given context is used instead.
                    instance = new PhoneInfo(context.getApplicationContext() == null ? context : context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private PhoneInfo(Context context) {
        this.context = context;
        deviceInfo = Build.MANUFACTURER + " " + Build.DEVICE;
        lang = Locale.getDefault().getLanguage();
        // Must be read before generateUtma, which hashes it. A null id hashes as the text "null".
        android_Id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        utma = generateUtma();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        resolution = dm.widthPixels + "x" + dm.heightPixels;
        androidVersion = Build.VERSION.RELEASE;
        androidLevel = Build.VERSION.SDK_INT;
        // pingQemu does not take part here. An x86 ABI alone is enough for "1".
        isEmulator = EmulatorCheck.checkX86() || EmulatorCheck.checkStaticBin() ? "1" : "0";
        // Only these two su paths are looked at.
        isRoot = new File("/system/bin/su").exists() || new File("/system/xbin/su").exists() ? "1" : "0";
        serial = Build.SERIAL;
        try {
            // Without READ_PHONE_STATE this throws SecurityException, which leaves "".
            serialNumber = Build.getSerial();
        } catch (Exception e) {
            serialNumber = "";
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // A null tm and a missing permission both end in "" through the catch.
            IMSI = tm.getSubscriberId();
        } catch (Exception e) {
            IMSI = "";
        }
        // tm is checked here because no catch guards this call.
        operatCodeStr = tm == null ? "" : tm.getSimOperator();
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // Without a wifi service this throws and leaves "". Newer systems return a fixed
            // placeholder instead of the real address.
            mac = wifi.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            mac = "";
        }
        SharedPreferences sp = context.getSharedPreferences("fusion_sdk", Context.MODE_PRIVATE);
        // The uuid lives in the "fusion_sdk" preferences, so it stays the same across launches
        // until the app data is cleared.
        uuidstr = sp.getString("uuid", null);
        if (uuidstr == null) {
            uuidstr = UUID.randomUUID().toString();
            sp.edit().putString("uuid", uuidstr).apply();
        }
        abi = String.join(",", Build.SUPPORTED_ABIS);
        IMEI = getImei();
        // The saved "oaid" preference is only the fallback while OaidUtils has none.
        OAID = OaidUtils.getOaid() != null ? OaidUtils.getOaid() : sp.getString("oaid", "");
    }

    // Also called from the constructor; each call reads the value afresh.
    public String getImei() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public String getOAID() {
        return OAID;
    }

    public void setOAID(String oaid) {
        // Changes only this instance's field. The "oaid" preference the constructor falls back to
        // is not written here.
        OAID = oaid;
    }

    /** "wifi", "mobile" or "none", from the active network. */
    public String getNetWorkType() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that is still connecting gives "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Every connected type other than Wi-Fi, such as Ethernet, reports "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /** The app asks for no location permission, so there is no location to send. */
    public String getLocation() {
        return "";
    }

    /** md5 of the ANDROID_ID, the same utma the head without permissions sends. */
    public String generateUtma() {
        return MD5Provider.md5string(android_Id);
    }
}
