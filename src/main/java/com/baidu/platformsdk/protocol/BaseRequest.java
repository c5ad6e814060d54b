/*
 * Builds the binary request packet for one protocol action and turns the server's reply into a
 * result code, message and typed result. Subclasses supply the body JSON (buildExtraParams), the
 * path (resolvePath) and the mapping of a successful reply (handleResultCode). buildRequestBody
 * and addCommonHeaders produce the outgoing data. handleResponse fills resultCode, message and
 * result, and dispatchCallback passes them to onResult and then to the callback. A request is a
 * 64-byte header plus a body that is plain, gzipped or AES-encrypted according to encryptType. A
 * reply is Base64 text that decodes to a 32-byte header and an encoded body. Session keys come
 * from the shared ProtocolContext.
 */
package com.baidu.platformsdk.protocol;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.baidu.platform.util.PreferenceStore;
import com.baidu.platformsdk.AssistActivity;
import com.baidu.platformsdk.CallbackInvoker;
import com.baidu.platformsdk.ErrorDialogActivity;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.SdkConstants;
import com.baidu.platformsdk.account.LoginManager;
import com.baidu.platformsdk.account.Passport;
import com.baidu.platformsdk.account.login.UserSession;
import com.baidu.platformsdk.crypto.AesCipher;
import com.baidu.platformsdk.crypto.Md5Digest;
import com.baidu.platformsdk.crypto.ShortCodec;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.JsonUtil;
import com.baidu.platformsdk.utils.LogUtils;
import com.baidu.platformsdk.utils.MetaDataUtil;
import com.baidu.platformsdk.utils.TraceIdUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BaseRequest<T> {
    /**
     * 结果码, 来自于返回包包头或消息体内的"ResultCode"
     */
    public int resultCode = Integer.MIN_VALUE;
    /**
     * 消息体字符串数据, 来自于返回包 消息体内的"Result"
     */
    public String message;

    /**
     * Set to true when handleResponse launches AssistActivity for ErrorCode -5000; the result is
     * then delivered from that screen's callback.
     */
    protected boolean assistShown = false;

    protected ProtocolContext protocolContext;

    public Context context;
    /**
     * Copied from protocolContext.lastUpdateTime by the constructor. When not -1 it is written
     * into header bytes 42–49, and it is sent as the AppId header for action 0.
     */
    private long appId = -1;
    /**
     * 包头内 动作
     */
    public short action = -1;
    /**
     * setEncryptType accepts only 0 (plain), 1 (gzip) and 4 (AES with the session key). At -1,
     * header byte 34 stays zero and buildRequestBody sends a non-empty body as zero bytes.
     */
    int encryptType = -1;
    /**
     * 请求路径
     */
    private String path;
    /**
     * 获取请求的体参数
     * @return jsonObject
     * @throws JSONException
     */
    protected JSONObject buildExtraParams(ProtocolContext protocolContext) throws JSONException {
        return null;
    }
    /**
     * Typed payload set only by storeResult; setResult leaves it untouched.
     */
    private T result;
    ICallback<T> callback;
    private String getDataErrorText() {
        return context.getString(ResourceUtil.getResId(context, "bdp_request_data_error", "string"));
    }
    /**
     * Replaces code and message but keeps any earlier result, so dispatchCallback can pair an
     * error code with a stale result.
     */
    final void setResult(int resCode, String message) {

        new StringBuilder("Post: <<<<<<下行 : ACT = ").append(action).append(" ").append(resCode).append("   ").append(message);
        LogUtils.debug();

        resultCode = resCode;
        this.message = message;
    }
    /**
     * 解压消息体
     */
    private static byte[] gunzip(byte[] body, int bodySize) {
        GZIPInputStream zipInput = null;
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream(bodySize);
            zipInput = new GZIPInputStream(new ByteArrayInputStream(body, RESULT_HEADER_SIZE, bodySize));
            byte[] buf = new byte[1024];
            int read;
            while ((read = zipInput.read(buf)) != -1) {
                outputStream.write(buf, 0, read);
            }
            byte[] bytes = outputStream.toByteArray();
            outputStream.close();
            return bytes;
        } catch (Exception e) {
            return null;
        } finally {
            if (zipInput != null) {
                try {
                    zipInput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * 用会话密钥解密消息体
     *
     * @param sessionKey 会话密钥
     * @param body       返回包
     * @param bodySize   消息体长度
     * @return bytes
     */
    private static byte[] decryptWithKey(byte[] sessionKey, byte[] body, int bodySize) {
        if (sessionKey == null) {
            throw new IllegalArgumentException("Invalid Session");
        }

        byte[] subBytes = new byte[bodySize];
        System.arraycopy(body, RESULT_HEADER_SIZE, subBytes, 0, bodySize);
        byte[] retBytes = null;
        try {
            retBytes = AesCipher.decryptBytes(sessionKey, subBytes);
        } catch (Exception e) {
        }
        return retBytes;
    }

    /**
     * Reply header layout: byte 0 is the body encoding, bytes 3–6 the little-endian result code,
     * byte 7 the checksum offset and bytes 8–11 the checksum characters.
     */
    private static final int RESULT_HEADER_SIZE = 32;

    /**
     * Byte 0 picks the decoding: 0 copies the body, 1 gunzips it, 4 decrypts it with
     * getSessionKey. Any other value, or any exception, returns null.
     */
    private byte[] decodeBody(byte[] body) {
        int et = body[0];
        byte[] retBytes = null;
        try {
            int bodySize = body.length - RESULT_HEADER_SIZE;
            switch (et) {
                case 0:
                    retBytes = new byte[bodySize];
                    System.arraycopy(body, RESULT_HEADER_SIZE, retBytes, 0, bodySize);
                    break;
                case 1:
                    retBytes = gunzip(body, bodySize);
                    break;
                case 4:
                    retBytes = decryptWithKey(getSessionKey(), body, bodySize);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retBytes;
    }

    protected final String getChecksumErrorText(String description) {
        String errorText = getDataErrorText();
        return errorText;
    }

    protected final String getFormatErrorText(String description) {
        return getDataErrorText();
    }

    /**
     * Returns the localized bdp_request_data_error string, which is the message for every local
     * decoding failure in handleResponse.
     */
    final String getErrorMessage(String description) {
        String errorText = getDataErrorText();
        return errorText;
    }
    /**
     * Hex MD5 of the body after the header; header byte 7 gives an offset k, and the four digest
     * characters k..k+3 must match header bytes 8–11, ignoring case. Example: k = 5 compares
     * digest characters 5–8. k above 28 returns false. A negative k makes substring throw, which
     * also ends in false.
     */
    private static boolean verifyChecksum(byte[] resultBytes) {
        boolean blnRet = false;
        try {
            int bodySize = resultBytes.length - RESULT_HEADER_SIZE;
            byte[] body = new byte[bodySize];
            System.arraycopy(resultBytes, RESULT_HEADER_SIZE, body, 0, bodySize);
            String digest = Md5Digest.md5Hex(body);

            if (digest == null) {
                return blnRet;
            }
            // 包头第 7 字节为摘要中校验串的起始位置, 第 8~11 字节为校验串
            byte maskIndex = resultBytes[7];
            if ((maskIndex + 4 > digest.length())) {
                return blnRet;
            }
            String mask = digest.substring(maskIndex, maskIndex + 4);
            String cs = new String(resultBytes, 8, 4, "utf-8");

            blnRet = cs.equalsIgnoreCase(mask);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blnRet;
    }

    static void logCancel() {
        LogUtils.log("BaiduPlatformSDK", "request cancel");
    }

    /**
     * UTF-8 encodes and gzips the text; an IOException yields an empty array rather than null.
     */
    private static byte[] gzip(String body) {
        try {
            byte[] bodyBytes = body.getBytes("utf-8");
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            GZIPOutputStream gzipOut = new GZIPOutputStream(os);
            gzipOut.write(bodyBytes);
            gzipOut.flush();
            gzipOut.close();
            return os.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return new byte[0];
        }
    }

    /**
     * Invalid Base64 returns an empty array, never null. handleResponse then rejects it through
     * the size check, not the null check.
     */
    private static byte[] base64Decode(byte[] src) {
        try {
            return Base64.decode(src, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return new byte[0];
        }
    }

    protected final String getErrorText(String description) {
        String errorText = getDataErrorText();
        return errorText;
    }

    /**
     * Parses only trimmed text starting with "{" or "[". Plain text or a JSON array fails the cast
     * to JSONObject, which is caught, so the method returns null.
     */
    private static JSONObject parseJson(byte[] body) {
        try {
            Object object = null;
            if (body != null) {
                String result = JsonUtil.bytesToString(body, "utf-8");
                object = result;
                Object parsed = null;
                if (result != null) {
                    result = result.trim();
                    object = result;
                    if (result.startsWith("{") || result.startsWith("[")) {
                        parsed = new JSONTokener(result).nextValue();
                    }
                }
                if (parsed != null) {
                    object = parsed;
                }
            }
            JSONObject json = (JSONObject) object;
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Every value is URI-encoded by addHeader. Network is "1" only when Wi-Fi is connected, so a
     * mobile-data connection reports "0". ChannelID prefers protocolContext.appId and falls back
     * to the configured channel.
     */
    final void addCommonHeaders(HttpURLConnection connection) {
        ProtocolContext ctx = null;
        LoginManager lm = null;
        Passport passport = null;
        addHeader("Platform", "2", connection);
        addHeader("SDKVersion", "1.0.2.2", connection);
        addHeader("FWVersion", Build.VERSION.RELEASE, connection);
        addHeader("PhoneType", Build.MODEL, connection);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        String resolution = displayMetrics.widthPixels + "x" + displayMetrics.heightPixels;
        addHeader("Resolution", resolution, connection);
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        String net = "0";
        if (activeInfo != null && activeInfo.isAvailable()) {
            if (activeInfo.isConnected()) {
                net = "1";
            }
        }
        addHeader("Network", net, connection);
        addHeader("Jailbreak", "0", connection);
        ctx = protocolContext;
        addHeader("ChannelID", !TextUtils.isEmpty(ctx.appId) ? ctx.appId : ctx.config.getChannel(), connection);

        if (SdkConfig.mode == SdkConstants.Environment.DEBUG) {
            addHeader("Debug", "1", connection);
        }

        // Only action 0 carries AppId and, when the default stored passport has a uid, AccountID.
        if (action == 0) {
            addHeader("AppId", String.valueOf(appId), connection);
            lm = LoginManager.InstanceHolder.instance;
            passport = lm.findDefaultRecord(context);
            if (passport != null && passport.credentials != null && passport.credentials.uid != null) {
                addHeader("AccountID", passport.credentials.uid, connection);
            }
        }
        if (SwitchConfig.SingletonHolder.INSTANCE.grayMode) {
            addHeader("Gray", "1", connection);
        }
        int sdkType = MetaDataUtil.getInt(context, "BDSDKType");
        if (sdkType != -1) {
            addHeader("SDKType", String.valueOf(sdkType), connection);
        }
        // A failing trace id lookup is caught so that the other headers are still sent.
        try {
            addHeader("traceId", TraceIdUtil.getTraceId(context), connection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Steps run in a fixed order: Base64 decode, size check, header result code, session side
     * effects, checksum, body decoding, JSON parsing, then the body's own ResultCode and
     * ErrorCode. Each local failure sets -2 with the data-error text and stops.
     */
    final void handleResponse(byte[] src) {
        if (src.length == 0) {
            setResult(-2, getErrorMessage("receive size error"));
            return;
        }
        byte[] resultBytes = base64Decode(src);
        if (resultBytes == null) {
            setResult(-2, getErrorMessage("decrypt error"));
            return;
        }
        if (resultBytes.length < RESULT_HEADER_SIZE) {
            setResult(-2, getErrorMessage("receive size error"));
            return;
        }
        // 包头第 3~6 字节为小端序的结果码
        byte[] rcd = new byte[4];
        System.arraycopy(resultBytes, 3, rcd, 0, 4);
        int resultCode = 0;
        for (int i = 0; i < 3; i++) {
            if (rcd[3 - i] >= 0) {
                resultCode += rcd[3 - i];
            } else {
                resultCode += 256 + rcd[3 - i];
            }
            resultCode *= 256;
        }
        if (rcd[0] >= 0) {
            resultCode += rcd[0];
        } else {
            resultCode += 256 + rcd[0];
        }
        final int rc = resultCode;
        // 18 invalidates the login, logs out and drops the nativeAutoLogin preference. 2
        // invalidates the login and clears the session, which also cancels keep-alive and drops
        // the keys.
        if (rc == 18) {
            protocolContext.invalidateLogin(context);
            protocolContext.stopService(context);
            PreferenceStore.getInstance(context).remove("nativeAutoLogin");
        } else if (rc == 2) {
            protocolContext.invalidateLogin(context);
            protocolContext.clearSession(context);
        }
        boolean isErrorMessage = rc != 0;

        // Any nonzero header code ends processing with the mapped code and text from
        // ProtocolContext.resolveError; the body is not read.
        if (isErrorMessage) {
            final Pair<Integer, String> result = ProtocolContext.resolveError(context, rc);
            setResult(result.first, result.second);
            return;
        }
        // A header-only success returns without calling setResult, so resultCode keeps its prior
        // value (initially Integer.MIN_VALUE).
        if (resultBytes.length == RESULT_HEADER_SIZE) {
            new StringBuilder("Post: <<<<<<下行 : ACT = ").append(action).append("没有包体");
            LogUtils.debug();

            return;
        }
        if (!verifyChecksum(resultBytes)) {
            setResult(-2, getErrorMessage("checksum error"));
            return;
        }
        byte[] bodyBytes = decodeBody(resultBytes);
        if (bodyBytes == null) {
            setResult(-2, getErrorMessage("decrypt error"));
            return;
        }
        final JSONObject json = parseJson(bodyBytes);

        new StringBuilder("Post: <<<<<<下行 : ACT = ").append(action).append(json == null ? "" : json);
        LogUtils.debug();

        if (json == null) {
            setResult(-2, getErrorMessage("json error"));
            return;
        }
        // The body's ResultCode is required as a decimal string; a missing or non-numeric value
        // gives -2.
        String temp = json.optString("ResultCode", null);

        if (TextUtils.isEmpty(temp)) {
            setResult(-2, getErrorText("ResultCode"));
            return;
        }
        final int parsed;
        try {
            parsed = Integer.parseInt(temp);
        } catch (NumberFormatException e) {
            setResult(-2, getChecksumErrorText("ResultCode"));
            return;
        }
        final String fallback = json.optString("Result", null);

        // A nonzero body code is recorded but processing goes on, so the later handleResultCode or
        // storeResult call may overwrite it.
        if (parsed != 0) {
            setResult(parsed, fallback);
        }
        // A missing or non-numeric ErrorCode becomes -2, so only an explicit -5000 opens the
        // assist screen.
        String errorCode = json.optString("ErrorCode", null);
        int ec;
        try {
            ec = Integer.parseInt(errorCode);
        } catch (NumberFormatException e2) {
            ec = -2;
        }
        // 显示辅助界面
        if (ec == -5000) {
            // The result is reset first, so every early return below leaves Integer.MIN_VALUE with
            // an empty message. Content, BtnOneMsg and a numeric BtnOneType are required. The
            // second button is set only when BtnTwoMsg and a numeric BtnTwoType are both present.
            setResult(Integer.MIN_VALUE, "");
            final JSONObject msg = json.optJSONObject("ErrorMsg");
            if (msg == null) {
                return;
            }
            String content = msg.optString("Content", null);
            if (TextUtils.isEmpty(content)) {
                return;
            }
            String btnOneMsg = msg.optString("BtnOneMsg", null);
            if (TextUtils.isEmpty(btnOneMsg)) {
                return;
            }
            temp = msg.optString("BtnOneType", null);
            if (TextUtils.isEmpty(temp)) {
                return;
            }
            int btnOneType;
            try {
                btnOneType = Integer.parseInt(temp);
            } catch (NumberFormatException e) {
                return;
            }
            String btnOneUrl = msg.optString("BtnOneUrl", null);
            ConfigEntry configEntry = new ConfigEntry();
            configEntry.content = content;
            configEntry.btnOneMsg = btnOneMsg;
            configEntry.btnOneType = btnOneType;
            configEntry.btnOneUrl = btnOneUrl;
            String btnTwoMsg = msg.optString("BtnTwoMsg", null);
            if (!TextUtils.isEmpty(btnTwoMsg)) {
                String btnTwoType = msg.optString("BtnTwoType", null);
                String btnTwoUrl = msg.optString("BtnTwoUrl", null);
                if (!TextUtils.isEmpty(btnTwoType)) {
                    try {
                        int btnTwoTypeI = Integer.parseInt(btnTwoType);
                        configEntry.btnTwoMsg = btnTwoMsg;
                        configEntry.btnTwoType = btnTwoTypeI;
                        configEntry.btnTwoUrl = btnTwoUrl;
                    } catch (NumberFormatException e) {
                    }
                }
            }
            assistShown = true;
            LogUtils.debug();
            Intent intent = new Intent(BaseRequest.this.context, AssistActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("bundle_key_error_msg", configEntry);
            // The user's choice arrives here. Continue runs the same handleResultCode and
            // storeResult steps as the normal path; any other choice gives -2 with an empty
            // message. This request's own callback is then dispatched.
            AssistActivity.setInvoker(new CallbackInvoker(new ICallback() {
                @Override
                public final void onCallback(int callbackId, String msg, Object data) {
                    LogUtils.debug();

                    if (callbackId == AssistActivity.RESULT_CONTINUE) {
                        Pair<String, T> pair = new Pair<>(null, null);
                        if (!handleResultCode(protocolContext, parsed, pair, json)) {
                            setResult(-2, pair.first);
                        } else {
                            storeResult(parsed, !TextUtils.isEmpty(fallback) ? fallback : pair.first, pair.second);
                        }
                    } else {
                        setResult(-2, "");
                    }
                    dispatchCallback(BaseRequest.this.callback);
                }
            }, ErrorDialogActivity.class));
            // The context is the application context, so FLAG_ACTIVITY_NEW_TASK above is required
            // to start the activity.
            BaseRequest.this.context.startActivity(intent);
            return;
        }
        // handleResultCode fills pair with (message, result). False means failure, and pair.first
        // becomes the error text. On success, the server's Result text wins over pair.first when
        // it is non-empty.
        final Pair<String, T> pair = new Pair<>(null, null);
        if (!handleResultCode(protocolContext, parsed, pair, json)) {
            setResult(-2, pair.first);
            return;
        }
        storeResult(parsed, TextUtils.isEmpty(fallback) ? pair.first : fallback, pair.second);
    }

    /**
     * The default returns false, so a request that does not override this always ends with -2.
     */
    protected boolean handleResultCode(ProtocolContext pcx, int resultCode, Pair<String, T> responseData, JSONObject json) {
        return false;
    }

    final void storeResult(int resultCode, String message, T result) {
        this.resultCode = resultCode;
        this.message = message;
        this.result = result;
    }

    /**
     * The AES key for both directions is macKey. It is null when no session keys are set, for
     * example after clearSession, and that makes type-4 encoding throw.
     */
    protected byte[] getSessionKey() {
        ProtocolContext pcx = protocolContext;
        SessionKeys sessionKeys = pcx.getSessionKeys();
        if (sessionKeys == null) {
            return null;
        }
        return sessionKeys.macKey;
    }
    protected String resolvePath() {
        return null;
    }

    /**
     * A non-empty resolvePath value replaces the constructor path and is kept for later calls;
     * otherwise the stored path is returned.
     */
    final String getPath() {
        String path2 = resolvePath();
        if (!TextUtils.isEmpty(path2)) {
            path = path2;
        }
        return path;
    }

    protected final String getNetErrorText() {
        String errorText = context.getString(ResourceUtil.getResId(context, "bdp_request_net_error", "string"));
        return errorText;
    }
    /**
     * Request header layout: 0–31 encKey, 32–33 protocol version 3, 34 encryptType, 35–36 action,
     * 37 checksum offset, 38–41 checksum characters, 42–49 appId little-endian. Any field that is
     * not set stays zero.
     */
    private static final int REQUEST_HEADER_SIZE = 64;
    private static void addHeader(String key, String value, HttpURLConnection connection) {
        connection.addRequestProperty(key, Uri.encode(value));
    }
    final byte[] buildRequestBody() {

        try {
            // 包头
            byte[] rBytes = new byte[REQUEST_HEADER_SIZE];
            Arrays.fill(rBytes, (byte) 0);

            SessionKeys sessionKeys = protocolContext.getSessionKeys();
            byte[] encKey = sessionKeys == null ? null : sessionKeys.encKey;

            // 加密密钥
            if (encKey != null) {
                // encKey must hold at least 32 bytes; a shorter key throws, and the outer catch
                // returns an empty array.
                System.arraycopy(encKey, 0, rBytes, 0, 32);
            }

            // 协议版本
            short version = 3;
            byte[] protocolVersion = ShortCodec.shortToBytes(version);
            System.arraycopy(protocolVersion, 0, rBytes, 32, 2);

            // 加密算法
            if (encryptType != -1) {
                rBytes[34] = (byte) encryptType;
            }

            // 协议号
            if (action != -1) {
                byte[] actionBytes = ShortCodec.shortToBytes(action);
                System.arraycopy(actionBytes, 0, rBytes, 35, 2);
            }

            // 应用 ID, 小端序
            if (appId != -1) {
                // Least significant byte first. Example: appId 0x0102 gives 02 01 00 00 00 00 00
                // 00.
                byte[] time = new byte[8];
                time[0] = (byte) (appId & 0xFF);
                time[1] = (byte) (appId >> 8 & 0xFF);
                time[2] = (byte) (appId >> 16 & 0xFF);
                time[3] = (byte) (appId >> 24 & 0xFF);
                time[4] = (byte) (appId >> 32 & 0xFF);
                time[5] = (byte) (appId >> 40 & 0xFF);
                time[6] = (byte) (appId >> 48 & 0xFF);
                time[7] = (byte) (appId >> 56 & 0xFF);
                System.arraycopy(time, 0, rBytes, 42, 8);
            }

            JSONObject extra = buildExtraParams(protocolContext);

            String body_value = null;
            if (extra != null) {
                try {
                    // An AccessToken key that is present but empty is filled from the current
                    // login user when that user has a token.
                    if (extra.has("AccessToken")) {
                        String accessToken = extra.getString("AccessToken");
                        if (TextUtils.isEmpty(accessToken)) {
                            LoginManager lm = LoginManager.InstanceHolder.instance;
                            UserSession activeUser = lm.getLoginUser();
                            if (activeUser != null && !TextUtils.isEmpty(activeUser.accessToken)) {
                                extra.put("AccessToken", activeUser.accessToken);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                body_value = extra.toString();
            }

            // 日志
            new StringBuilder("Post: >>>>>>上行 : ACT = ").append(action).append(body_value == null ? "" : body_value);
            LogUtils.debug();

            // 无包体时只发送包头
            if (TextUtils.isEmpty(body_value)) {
                return rBytes;
            }

            // 按加密算法得到包体数据
            byte[] bodyBytes = body_value.getBytes("utf-8");
            // Type 1 gzips and type 4 AES-encrypts with getSessionKey, which throws when no
            // session exists; the outer catch turns that into an empty array.
            if (encryptType != 0) {
                if (encryptType == 1) {
                    bodyBytes = gzip(body_value);
                } else if (encryptType == 4) {
                    byte[] sessionKey = getSessionKey();
                    byte[] sourceBytes = body_value.getBytes("utf-8");
                    if (sessionKey == null) {
                        throw new IllegalArgumentException("Invalid Session");
                    }
                    bodyBytes = AesCipher.encryptBytes(sessionKey, sourceBytes);
                } else {
                    bodyBytes = new byte[0];
                }
            }

            // The offset is drawn from 0–28 so that offset + 4 never exceeds the 32 hex characters
            // of an MD5 digest. This is the same window verifyChecksum reads back from replies. A
            // null digest returns null.
            Random rd = new Random();
            int randomInt = rd.nextInt(29);
            rBytes[37] = (byte) randomInt;
            String digest = Md5Digest.md5Hex(bodyBytes);
            if (digest != null && (digest.length() >= randomInt + 4)) {
                String mask = digest.substring(randomInt, randomInt + 4);
                System.arraycopy(mask.getBytes("utf-8"), 0, rBytes, 38, 4);
            } else {
                return null;
            }
            byte[] bBytes = new byte[REQUEST_HEADER_SIZE + bodyBytes.length];
            System.arraycopy(rBytes, 0, bBytes, 0, REQUEST_HEADER_SIZE);
            System.arraycopy(bodyBytes, 0, bBytes, REQUEST_HEADER_SIZE, bodyBytes.length);

            return bBytes;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any exception while building returns an empty array, unlike the null checksum case.
        return new byte[0];
    }

    /**
     * onResult runs before the callback. An exception from either is swallowed, and one from
     * onResult means the callback is never called.
     */
    final void dispatchCallback(ICallback<T> callback) {
        try {
            this.onResult(this.resultCode, this.message, this.result);
            if (callback != null) {
                callback.onCallback(this.resultCode, this.message, this.result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onResult(int resCode, String msg, T result) {
        LogUtils.log("BaiduPlatformSDK", "ACT:" + action + ",resultCode:" + resCode + ",resultDesc:" + msg);
    }

    /**
     * Stores the application context, so the request never holds an Activity; appId is taken from
     * the context's lastUpdateTime at construction.
     */
    protected BaseRequest(Context context, String path, ProtocolContext protocolContext) {
        this.path = path;
        this.context = context.getApplicationContext();
        this.protocolContext = protocolContext;
        this.appId = protocolContext.lastUpdateTime;
    }

    /**
     * Any value other than 0, 1 or 4 throws RuntimeException.
     */
    public final void setEncryptType(int encryptType) {
        this.encryptType = encryptType;
        if (encryptType != 0 && encryptType != 1 && encryptType != 4) {
            throw new RuntimeException("unknown et.");
        }
    }
}
