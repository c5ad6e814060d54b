/*
 * Builds a map of game, channel and device fields, merges caller parameters on top, encrypts the
 * result and posts it, then decrypts the reply and maps it onto a response class. A request goes
 * from getHeadInfo through encodeNafParams to HttpRequest.post, and the reply goes through
 * processResultInfo before postNafApi parses it. Both directions build the cipher key the same
 * way, from the MD5 of a seed string that travels next to the ciphertext as "ts". Every method is
 * static and keeps no state of its own, but the header methods read the PolymerParams and
 * FusionCommonSdk singletons on each call.
 */
package fusion.mj.communal.urlRequest;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import fusion.mj.communal.bean.BaseResultInfo;
import fusion.mj.communal.bean.IResponse;
import fusion.mj.communal.bean.ServerResult;
import fusion.mj.communal.primary.PolymerParams;
import fusion.mj.communal.utils.EmulatorCheck;
import fusion.mj.communal.utils.encode.Encryption;
import fusion.mj.communal.utils.encode.MD5Provider;
import fusion.mj.communal.utils.various.DevicesUtils;
import fusion.mj.communal.utils.various.FLogger;
import fusion.mj.communal.utils.various.GsonUtil;
import fusion.mj.communal.utils.various.ManifestUtil;
import fusion.mj.communal.utils.various.PhoneInfo;
import fusion.mj.means.module.CommonInterface;
import fusion.mj.means.proxy.FusionCommonSdk;

import java.util.HashMap;
import java.util.Map;

public class PolymerApiUtil {

    /**
     * Only this reply code makes processResultInfo try to decrypt the payload; any other code
     * passes the reply through as it came.
     */
    public static final int SUCESS_CODE = 0;

    /**
     * Returns the raw reply body without decrypting or parsing it, and returns "" if building the
     * header, encrypting or posting throws. Caller keys are put after the header, so a caller key
     * such as "channel" replaces the header value.
     */
    public static String postNafDataApi(CommonInterface channel, String url, Map<String, String> postMap) {
        try {
            Map<String, String> paramMap = getHeadInfo(channel);
            if (postMap != null) {
                paramMap.putAll(postMap);
            }
            Map<String, String> encodeParamMap = encodeNafParams(paramMap);
            String result = HttpRequest.post(url, encodeParamMap);

            return result;
        } catch (Exception e) {
            FLogger.Ex("fusion_sdk", e);
        }
        return "";
    }

    /**
     * 向NAF服务POST参数，返回服务端结果
     *
     * @param url
     * @param postMap
     * @param defaultValue
     * @param <T>
     * @return
     */
    @Deprecated
    public static <T extends IResponse> T postNafApi(String url, Map<String, String> postMap, ServerResult<T> defaultValue) {
        // Delegates to the Class-based overload using the type held by defaultValue, stores the
        // result in it and returns whatever getValue then yields, so a null result still goes
        // through the holder.
        T result = null;
        Class<T> resultClazz;

        resultClazz = defaultValue.getResponseClassType();
        result = postNafApi(url, postMap, resultClazz);
        defaultValue.setValue(result);
        return (T) defaultValue.getValue();
    }

    /**
     * 向NAF服务POST参数，返回服务端结果
     *
     * @param url
     * @param postMap
     * @param <T>
     * @return
     */
    public static <T extends IResponse> T postNafApi(String url, Map<String, String> postMap, Class<? extends IResponse> responseClass) {
        // Gives null when the map is null or empty or no class is given, and also when an
        // exception is thrown before resultBean is set; an exception after that point returns the
        // bean as far as it was filled.
        T resultBean = null;
        try {
            Map<String, String> encodeParamMap;
            if (postMap == null || postMap.isEmpty() || responseClass == null) {
                return null;
            }

            encodeParamMap = encodeNafParams(postMap);

            // The reply is first read as a BaseResultInfo envelope; a null envelope becomes an
            // empty one so the code and message below can still be read.
            BaseResultInfo resultInfo = processResultInfo(HttpRequest.post(url, encodeParamMap, BaseResultInfo.class));
            if (resultInfo == null) {
                resultInfo = new BaseResultInfo();
            }

            FLogger.v("fusion_sdk", "\u89e3\u5bc6\u5e8f\u5217\u5316:" + resultInfo);
            // With no payload, the caller still gets a fresh instance carrying the envelope's code
            // and message, which needs a public no-arg constructor on responseClass.
            if (resultInfo.getData() == null || resultInfo.getData().getD() == null) {
                resultBean = (T) responseClass.newInstance();
                resultBean.setCode(resultInfo.getCode());
                resultBean.setMsg(resultInfo.getMsg());
                return resultBean;
            }

            // The payload D has been decrypted to JSON by processResultInfo. If Gson yields null,
            // an empty instance takes its place so the code, message and raw data can still be
            // attached.
            resultBean = (T) (GsonUtil.GsonToBean(("" + resultInfo.getData().getD()).trim(), responseClass));
            if (resultBean == null) {
                resultBean = (T) responseClass.newInstance();
            }
            resultBean.setCode(resultInfo.getCode());
            resultBean.setMsg(resultInfo.getMsg());
            resultBean.setData(resultInfo.getData());

        } catch (Exception e) {
            FLogger.Ex("fusion_sdk", e);
        }
        return resultBean;
    }

    /**
     * 通用的POST请求，用默认的header info,并且处理服务端返回的参数加解密
     *
     * @param channel
     * @param url
     * @param paramMap
     * @param responseClass
     * @param <T>
     * @return
     */
    public static <T extends IResponse> T postNafCommonApi(CommonInterface channel, String url, Map<String, String> paramMap,
                                                           Class<? extends IResponse> responseClass) {

        // Same merge as postNafDataApi, with caller values winning over header values, but the
        // reply goes through decryption and bean mapping.
        Map<String, String> paramTaskMap = getHeadInfo(channel);
        if (paramMap != null) {
            paramTaskMap.putAll(paramMap);
        }

        return (T) postNafApi(url, paramTaskMap, responseClass);
    }

    public static <T extends IResponse> T postNafCommonApi(String channelName, String channelVersion, String url, Map<String, String> paramMap,
                                                           Class<? extends IResponse> responseClass) {

        // Channel name and version are passed directly, so no CommonInterface is needed.
        Map<String, String> paramTaskMap = getHeadInfo(channelName, channelVersion);
        if (paramMap != null) {
            paramTaskMap.putAll(paramMap);
        }

        return (T) postNafApi(url, paramTaskMap, responseClass);
    }


    /**
     * 服务端返回结果的处理，解密操作，与服务端返回取值逻辑兼容处理
     *
     * @param resultInfo
     * @return
     */
    private static BaseResultInfo processResultInfo(BaseResultInfo resultInfo) {
        // Only a reply with code 0, a data block and non-empty D and ts is decrypted. In every
        // other case the envelope is returned unchanged, and D keeps whatever the server sent.
        if (resultInfo == null) return null;

        if (resultInfo.getCode() != SUCESS_CODE) {
            return resultInfo;
        }

        if (resultInfo.getData() == null) {
            return resultInfo;
        }

        if (TextUtils.isEmpty(resultInfo.getData().getD()) || TextUtils.isEmpty(resultInfo.getData().getTs())) {
            //数据异常
            return resultInfo;
        }

        // D is replaced in place by the decrypted text, so callers see plaintext in
        // getData().getD() afterwards.
        String s = decodeResult(resultInfo.getData().getD(), resultInfo.getData().getTs());
        FLogger.i("fusion_sdk", "\u89e3\u5bc6\u5bc6\u6587:" + s);
        resultInfo.getData().setD(s);
        return resultInfo;
    }


    /**
     * Fills a smaller header from Build, Settings.Secure and PolymerParams only, without
     * PhoneInfo, EmulatorCheck or the other device probes used by getHeadInfo. Both context and
     * channel must be non-null.
     */
    public static Map<String, String> getHeadInfoWithoutPermission(Context context, CommonInterface channel) {
        Map<String, String> resultMap = null;

        resultMap = new HashMap<>();

        resultMap.put("channel", channel.getChannelName());
        resultMap.put("channel_id", channel.getChannelName());
        resultMap.put("platform_version", channel.getChannelVersion());
        resultMap.put("game_id", PolymerParams.getInstance().getFusionGameId());
        resultMap.put("game_name", PolymerParams.getInstance().getFusionGameName());
        resultMap.put("package_id", PolymerParams.getInstance().getFusionPackageId());
        resultMap.put("from_id", PolymerParams.getInstance().getFusionPackageId());
        resultMap.put("pf_game_id", PolymerParams.getInstance().getFusionPfGameId());
        resultMap.put("tf_planid", PolymerParams.getInstance().getTf_planId());
        resultMap.put("tf_pfname", PolymerParams.getInstance().getTf_pfname());
        resultMap.put("version", "2.3");
        resultMap.put("version_int", "4");
        resultMap.put("game_version", "1.0");
        resultMap.put("model", Build.MODEL);
        resultMap.put("brand", Build.BRAND);
        resultMap.put("os", "1");
        resultMap.put("phone", "");
        resultMap.put("is_bind_phone", "0");
        resultMap.put("is_realname", "0");
        // utma here is the MD5 of the ANDROID_ID, whereas getHeadInfo takes utma from PhoneInfo.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        resultMap.put("android_id", androidId);
        resultMap.put("utma", MD5Provider.md5string(androidId));
        resultMap.put("os_version", Build.VERSION.RELEASE);

        return resultMap;
    }

    public static Map<String, String> getHeadInfo(CommonInterface channel) {
        String channelName = channel.getChannelName();
        String channelVersion = channel.getChannelVersion();
        return getHeadInfo(channelName, channelVersion);
    }

    /**
     * Each call rebuilds a fresh map, so callers may add to or override entries without affecting
     * later requests.
     */
    public static Map<String, String> getHeadInfo(String channelName, String channelVersion) {
        Map<String, String> resultMap = null;
        // The context comes from the FusionCommonSdk singleton rather than from the caller, and it
        // feeds every PhoneInfo and ManifestUtil lookup below.
        Context context = FusionCommonSdk.getInstance().getContext();
        resultMap = new HashMap<>();

        resultMap.put("channel", channelName);
        resultMap.put("channel_id", channelName);
        resultMap.put("platform_version", channelVersion);
        resultMap.put("game_id", PolymerParams.getInstance().getFusionGameId());
        resultMap.put("game_name", PolymerParams.getInstance().getFusionGameName());
        resultMap.put("package_id", PolymerParams.getInstance().getFusionPackageId());
        resultMap.put("from_id", PolymerParams.getInstance().getFusionPackageId());
        resultMap.put("pf_game_id", PolymerParams.getInstance().getFusionPfGameId());
        resultMap.put("tf_planid", PolymerParams.getInstance().getTf_planId());
        Log.e("tf_planid", PolymerParams.getInstance().getTf_planId());
        resultMap.put("tf_pfname", PolymerParams.getInstance().getTf_pfname());
        resultMap.put("version", "2.3");
        resultMap.put("version_int", "4");
        resultMap.put("game_version", ManifestUtil.getVersionName(context));

        resultMap.put("imei", PhoneInfo.getInstance(context).getImei());
        resultMap.put("oaid", PhoneInfo.getInstance(context).getOAID());
        resultMap.put("mac", PhoneInfo.getInstance(context).mac);
        resultMap.put("deviceId", PhoneInfo.getInstance(context).deviceInfo);
        resultMap.put("utma", PhoneInfo.getInstance(context).utma);

        resultMap.put("screen", PhoneInfo.getInstance(context).resolution);
        resultMap.put("model", PhoneInfo.model);
        resultMap.put("brand", PhoneInfo.brand);
        resultMap.put("os", "1");
        resultMap.put("os_api", PhoneInfo.getInstance(context).androidLevel + "");
        resultMap.put("os_version", PhoneInfo.getInstance(context).androidVersion);
        resultMap.put("simulator", PhoneInfo.getInstance(context).isEmulator);
        resultMap.put("isroot", PhoneInfo.getInstance(context).isRoot);
        resultMap.put("serial", PhoneInfo.getInstance(context).serial);
        resultMap.put("serial_number", PhoneInfo.getInstance(context).serialNumber);
        resultMap.put("imsi", PhoneInfo.getInstance(context).IMSI);
        resultMap.put("android_id", PhoneInfo.getInstance(context).android_Id);
        resultMap.put("net", PhoneInfo.getInstance(context).getNetWorkType());
        resultMap.put("operators", PhoneInfo.getInstance(context).operatCodeStr);
        resultMap.put("location", PhoneInfo.getInstance(context).getLocation());
        resultMap.put("local_uuid", PhoneInfo.getInstance(context).uuidstr);

        resultMap.put("package_name", ManifestUtil.getPackageName(context));

        //是否QEMU环境
        resultMap.put("is_qemu", EmulatorCheck.pingQemu() + "");
        //cpuinfo信息
        resultMap.put("cpuinfo", DevicesUtils.getSimpleCpuInfo());
        //是否有X86指令集
        resultMap.put("has_x86", EmulatorCheck.checkX86() ? "1" : "0");
        //是否有光感传感器
        resultMap.put("has_lightsensor", DevicesUtils.hasLightSensorManager(context) ? "1" : "0");
        //二进制文件
        resultMap.put("has_bin", EmulatorCheck.checkStaticBin() ? "1" : "0");
        //cpu架构
        resultMap.put("abis", PhoneInfo.getInstance(context).abi);
        FLogger.i("fusion_sdk", "imei === :" + PhoneInfo.getInstance(context).IMEI);
        FLogger.i("fusion_sdk", "oaid === :" + PhoneInfo.getInstance(context).OAID);
        FLogger.i("fusion_sdk", "utma === :" + PhoneInfo.getInstance(context).utma);

        // On API 29 (Android Q) and later, the label is "OAID" when the OAID field is non-empty.
        // Earlier versions use "IMEI" when IMEI is non-empty. Otherwise both branches fall back to
        // "UUID".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (PhoneInfo.getInstance(context).OAID != null && !PhoneInfo.getInstance(context).OAID.equals("")) {
                resultMap.put("unique_label", "OAID");
            } else {
                resultMap.put("unique_label", "UUID");
            }
        } else {
            if (PhoneInfo.getInstance(context).IMEI != null && !PhoneInfo.getInstance(context).IMEI.equals("")) {
                resultMap.put("unique_label", "IMEI");
            } else {
                resultMap.put("unique_label", "UUID");
            }
        }

        resultMap.put("phone", "");
        resultMap.put("is_bind_phone", "0");
        resultMap.put("is_realname", "0");
        return resultMap;
    }

    /**
     * 加密客户端POST参数
     *
     * @param paramMap
     * @return
     */
    public static Map<String, String> encodeNafParams(Map<String, String> paramMap) {

        // The whole map is serialized to a single JSON string and encrypted as one value, so the
        // server receives only the fields "p" and "ts".
        String json = GsonUtil.GsonToString(paramMap);
        FLogger.v("fusion_sdk", "\u52a0\u5bc6\u524d\u7684\u53c2\u6570:" + json);

        // A fresh seed per request means each request uses a different key.
        String randomMd5str = getRandomMd5string();
        String md5String = MD5Provider.md5string(randomMd5str);
        // The seed's digest is doubled before the first 16 characters are taken, so the key comes
        // from the digest's leading part.
        String keyStr = md5String + md5String;
        String key = getEncKey(keyStr, System.currentTimeMillis() + "");

        String encodeData = null;

        // getEncKey appends the current millisecond time, and cutting the last 13 characters
        // removes it again; with the clock at 1234567890123, "abcdefghijklmnop1234567890123"
        // becomes "abcdefghijklmnop".
        encodeData = Encryption.encrypt(json, key.substring(0, key.length() - 13));

        HashMap<String, String> postDataMap = new HashMap<>();
        postDataMap.put("p", encodeData);
        // The seed is sent as "ts" so the server can repeat the MD5, doubling and truncation to
        // rebuild the same key.
        postDataMap.put("ts", randomMd5str);

        return postDataMap;
    }

    /**
     * 生成Md5 string
     *
     * @return
     */
    private static String getRandomMd5string() {
        long tsLong = System.currentTimeMillis();
        String ts = tsLong + "";

        String ts_md5 = MD5Provider.md5string(ts);
        // Mixes the digest's Java hash, which may be negative, with the time and ten random
        // digits, for example "-123" + "1234567890123" + "0385519027", before hashing the whole
        // string again.
        int i = ts_md5.hashCode();
        String rannum = ranNumber();
        String ranStr = i + ts + rannum;
        ranStr = MD5Provider.md5string(ranStr);

        return ranStr;
    }

    /**
     * 随机数
     *
     * @return
     */
    private static String ranNumber() {
        String rannum = "";
        for (int i = 0; i < 10; i++) {
            // Each step adds one digit from 0 to 9, so the result is always exactly ten digits and
            // may start with zero.
            rannum = rannum + (int) (Math.random() * 10);
        }
        return rannum;
    }

    /**
     * 服务端返回参数进行解密
     *
     * @param params
     * @param ts
     * @return
     */
    private static String decodeResult(String params, String ts) {

        // Gives "" when either the ciphertext or its seed is empty; processResultInfo already
        // skips that case, so this guard only matters for other callers.
        if (TextUtils.isEmpty(params) || TextUtils.isEmpty(ts)) return "";

        // Mirrors encodeNafParams: MD5 of the reply's ts, doubled, then cut by getEncKey and the
        // 13-character trim, so only the first 16 characters of the doubled digest form the key.
        String text = MD5Provider.md5string(ts);
        String md5Out = text + text;

        String key = getEncKey(md5Out, System.currentTimeMillis() + "");

        String deEncodeData = Encryption.decrypt(params, key.substring(0, key.length() - 13));

        return deEncodeData;
    }

    /**
     * Takes up to the first 16 characters of str and appends ts. With "abcdefghijklmnopqrst" and
     * "99" the result is "abcdefghijklmnop99". A shorter str is used whole, so "abc" gives
     * "abc99". Any exception, such as a null str, gives "".
     */
    public static String getEncKey(String str, String ts) {
        try {
            String rtnstr = new String();
            int strlen = str.length();
            for (int i = 0; i <= strlen - 1; i++) {
                if (rtnstr.length() < 16) {
                    rtnstr += str.charAt(i);
                } else {
                    break;
                }
            }
            rtnstr = rtnstr + ts;
            return rtnstr;
        } catch (Exception e) {
            FLogger.Ex("fusion_sdk", e);
            return "";
        }

    }
}
