/*
 * Asks the server whether this installed package is restricted, sending a description of the app
 * built from its own package info. check runs on a ThreadManager worker. collectInfo gathers
 * sorted names of activities, services, providers and receivers, plus MD5 digests of the signing
 * certificates, into JSON. That JSON is posted together with an MD5 of the same JSON without the
 * signatures. When the reply holds a restrict_package value, its res_status and message reach the
 * Listener on that worker thread.
 */
package fusion.mj.communal.primary;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import fusion.mj.communal.bean.BaseResultInfo;
import fusion.mj.communal.urlRequest.PolymerApiUtil;
import fusion.mj.communal.urlRequest.PolymerUrls;
import fusion.mj.communal.utils.encode.MD5Provider;
import fusion.mj.communal.utils.various.ThreadManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubPackageController {
    /**
     * 子包控制
     */
    public interface Listener {
        /**
         * 子包回调
         * @param flag 服务端返回的 res_status
         * @param pay_info 服务端返回的 message
         */
        void onRestrict(int flag, String pay_info);
    }

    /**
     * Called from the background thread; when null, the reply is still parsed but the result is
     * dropped.
     */
    Listener listener;

    public SubPackageController(Listener listener) {
        this.listener = listener;
    }

    /**
     * Returns at once; channel and version are only passed through to the request. Nothing is
     * reported if the package info, the response or its payload is missing, or if restrict_package
     * is absent or empty.
     */
    public void check(final Context context, final String channel, final String version) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = collectInfo(context);
                if (jsonObject == null) return;
                Map<String, String> param = new HashMap<>();
                param.put("data", jsonObject.toString());
                // The data parameter is serialized before signature is removed, so the server gets
                // the full JSON while md covers only the component lists. Swapping these two steps
                // would drop the signatures from data.
                jsonObject.remove("signature");
                String md5 = MD5Provider.md5string(jsonObject.toString());
                param.put("md", md5 == null ? "" : md5);
                String url = PolymerUrls.getInstance().getUrl(3, "init", "restrict_package");
                BaseResultInfo kInfo = (BaseResultInfo) PolymerApiUtil.postNafCommonApi(channel, version, url, param, BaseResultInfo.class);
                if (kInfo == null || kInfo.getData() == null || kInfo.getData().getD() == null) return;
                try {
                    // The payload d is parsed as JSON, and restrict_package inside it is read with
                    // optString and parsed again. Example: restrict_package
                    // "{\"res_status\":1,\"message\":\"x\"}" gives onRestrict(1, "x"); missing
                    // fields fall back to 0 and "". Malformed text is caught and printed.
                    JSONObject resultJson = new JSONObject(kInfo.getData().getD());
                    String restrictPackage = resultJson.optString("restrict_package", "");
                    if (!TextUtils.isEmpty(restrictPackage)) {
                        JSONObject jsonObject1 = new JSONObject(restrictPackage);
                        int flag = jsonObject1.optInt("res_status", 0);
                        String pay_info = jsonObject1.optString("message", "");
                        if (listener != null) {
                            listener.onRestrict(flag, pay_info);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns null only when the package lookup fails. Each list is sorted so the JSON, and the md
     * digest taken from it, does not depend on the order in which PackageManager reports entries.
     * A null array becomes an empty JSON array.
     */
    private JSONObject collectInfo(Context context) {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES
                    | PackageManager.GET_RECEIVERS | PackageManager.GET_SERVICES | PackageManager.GET_PROVIDERS
                    | PackageManager.GET_SIGNATURES | PackageManager.GET_META_DATA | PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (info == null) return null;
        JSONObject jsonObject = new JSONObject();
        JSONArray signatureArray = new JSONArray();
        if (info.signatures != null) {
            int legrh = info.signatures.length;
            String[] strings = new String[legrh];
            // The array is filled from the end, which makes no difference because it is sorted
            // right after.
            for (int i = info.signatures.length - 1; i >= 0; i--) {
                strings[i] = getSignatureString(info.signatures[i], "MD5");
            }
            Arrays.sort(strings);
            for (int i = 0; i < legrh; i++) {
                signatureArray.put(strings[i]);
            }
        }
        JSONArray activities = new JSONArray();
        if (info.activities != null) {
            int legrh = info.activities.length;
            String[] strings = new String[legrh];
            for (int i = info.activities.length - 1; i >= 0; i--) {
                strings[i] = info.activities[i].name;
            }
            Arrays.sort(strings);
            for (int i = 0; i < legrh; i++) {
                activities.put(strings[i]);
            }
        }
        JSONArray services = new JSONArray();
        if (info.services != null) {
            int legrh = info.services.length;
            String[] strings = new String[legrh];
            for (int i = info.services.length - 1; i >= 0; i--) {
                strings[i] = info.services[i].name;
            }
            Arrays.sort(strings);
            for (int i = 0; i < legrh; i++) {
                services.put(strings[i]);
            }
        }
        JSONArray providers = new JSONArray();
        if (info.providers != null) {
            int legrh = info.providers.length;
            String[] strings = new String[legrh];
            for (int i = info.providers.length - 1; i >= 0; i--) {
                strings[i] = info.providers[i].name;
            }
            Arrays.sort(strings);
            for (int i = 0; i < legrh; i++) {
                providers.put(strings[i]);
            }
        }
        JSONArray receivers = new JSONArray();
        if (info.receivers != null) {
            int legrh = info.receivers.length;
            String[] strings = new String[legrh];
            for (int i = info.receivers.length - 1; i >= 0; i--) {
                strings[i] = info.receivers[i].name;
            }
            Arrays.sort(strings);
            for (int i = 0; i < legrh; i++) {
                receivers.put(strings[i]);
            }
        }
        // If a put fails, the object is still returned with whatever keys were added before it.
        try {
            jsonObject.put("activities", activities);
            jsonObject.put("providers", providers);
            jsonObject.put("receivers", receivers);
            jsonObject.put("services", services);
            jsonObject.put("signature", signatureArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Hashes the certificate bytes with the named algorithm and returns lowercase hex, two
     * characters per byte. OR-ing with 0x100 forces three hex digits so that substring(1, 3) keeps
     * a leading zero: byte 0x0A becomes 0x10A, "10a", then "0a". An unknown algorithm name returns
     * "error!".
     */
    public static String getSignatureString(Signature sig, String type) {
        byte[] hexBytes = sig.toByteArray();
        String fingerprint = "error!";
        try {
            MessageDigest digest = MessageDigest.getInstance(type);
            if (digest != null) {
                byte[] digestBytes = digest.digest(hexBytes);
                StringBuilder sb = new StringBuilder();
                for (byte digestByte : digestBytes) {
                    sb.append(Integer.toHexString((digestByte & 0xFF) | 0x100).substring(1, 3));
                }
                fingerprint = sb.toString();
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return fingerprint;
    }
}
