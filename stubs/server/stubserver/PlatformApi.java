package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the game platform's sign-in and billing server (game-pub.example and the other
 * hosts). Speaks the SDK's binary protocol (com.baidu.platformsdk.protocol.BaseRequest):
 * <pre>
 * request  (POST .../game/call, raw bytes): 64-byte header + payload
 *   0-31 session id (zeros = none), 32-33 version (3, LE), 34 encoding (0 plain, 1 gzip, 4 AES),
 *   35-36 action (LE), 37 checksum offset k, 38-41 md5hex(payload)[k..k+4], 42-49 app id (LE)
 * reply    (Base64 text): 32-byte header + payload
 *   0 encoding, 3-6 result code (LE int), 7 checksum offset k, 8-11 md5hex(payload)[k..k+4]
 * payload: JSON; AES/CBC/PKCS5 with the session's AES key, IV = its first 16 bytes.
 * </pre>
 * A header result code other than 0 carries no payload (the SDK shows the text of res/raw/bdp_error):
 * 1 malformed request, 2 unknown session, 3 unknown action, 18 unknown access token.
 * Actions are registered by number (register); PlatformAccount, PlatformPay and PlatformOperate add
 * theirs. This class answers the session ones: Init (1), AccessToken logout (9), ErrorDesc (14),
 * OnlineTime heartbeat (15), GetConfig (23). Other paths (plain GETs) are registered with registerPath.
 */
class PlatformApi {

    static final int ERR_REQUEST = 1;
    static final int ERR_SESSION = 2;
    static final int ERR_ACTION = 3;
    static final int ERR_TOKEN = 18;

    /** A request as decoded from the wire. */
    static final class Call {
        String host;
        String path;
        int action;
        int encoding;
        long appId;
        /** The caller's session; null for none (only Init and plain requests may come without). */
        Session session;
        /** HTTP headers the SDK sends (Platform, SDKVersion, ChannelID, AppId, AccountID...), decoded. */
        final Map<String, String> headers = new LinkedHashMap<>();
        /** The payload JSON object; empty when the request had no payload. */
        Map<String, Object> json = new LinkedHashMap<>();
        /** The AES key of the answer when it is not the session's (Init answers with the new key). */
        byte[] replyKey;

        /** A payload field as text (numbers and booleans too); null when absent. */
        String str(String key) {
            Object v = json.get(key);
            return v == null ? null : String.valueOf(v);
        }
    }

    /** One SDK session, opened by Init with the AES key the client sent. */
    static final class Session {
        final String id;
        final byte[] aesKey;
        final long appId;
        /** The client's Init fields (AppKey, IMEI, CUID_ENCRYPT...), decrypted. */
        final Map<String, String> device = new ConcurrentHashMap<>();
        /** Free slots for the action owners (logged-in account, orders...). */
        final Map<String, Object> attrs = new ConcurrentHashMap<>();

        Session(String id, byte[] aesKey, long appId) {
            this.id = id;
            this.aesKey = aesKey;
            this.appId = appId;
        }
    }

    /** Ends a call with a header result code (no payload). */
    static final class HeaderError extends Exception {
        final int code;

        HeaderError(int code, String why) {
            super(why);
            this.code = code;
        }
    }

    interface Action {
        /** The reply payload; it must hold "ResultCode" (see ok / fail). */
        Map<String, Object> handle(Call call) throws Exception;
    }

    interface PathHandler {
        /** Answers a plain request (not the binary protocol) to a registered path. */
        void handle(HttpExchange ex, String host, Map<String, String> query, byte[] body) throws IOException;
    }

    private final Map<Integer, Action> actions = new ConcurrentHashMap<>();
    private final Map<String, PathHandler> paths = new ConcurrentHashMap<>();
    final Map<String, Session> sessions = new ConcurrentHashMap<>();
    /** Access tokens issued at login, with what the issuer keeps for them (uid...). */
    final Map<String, Map<String, Object>> tokens = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final KeyPair rsa;
    /** The error texts ErrorDesc hands out; ErrorDescVer in Init is their version. */
    final Map<String, Object> errorTexts = new LinkedHashMap<>();
    final String errorTextsVersion;
    private final PlatformAccount accounts;

    PlatformApi() {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024, random);
            rsa = g.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        errorTexts.put(String.valueOf(ERR_REQUEST), "请求数据有误");
        errorTexts.put(String.valueOf(ERR_SESSION), "会话已失效，请重新进入");
        errorTexts.put(String.valueOf(ERR_ACTION), "暂不支持该操作");
        errorTexts.put(String.valueOf(ERR_TOKEN), "登录已失效，请重新登录");
        errorTexts.put("Default", "网络异常，请稍后再试");
        errorTextsVersion = String.valueOf(errorTexts.hashCode() & 0x7fffffff);
        registerSessionActions();
        accounts = new PlatformAccount(this);
        new PlatformPay(this);
        new PlatformOperate(this);
    }

    void register(int action, Action handler) {
        if (actions.put(action, handler) != null) {
            throw new IllegalStateException("action " + action + " registered twice");
        }
    }

    void registerPath(String path, PathHandler handler) {
        paths.put(path, handler);
    }

    static Map<String, Object> ok() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ResultCode", "0");
        return m;
    }

    static Map<String, Object> fail(int code, String text) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ResultCode", String.valueOf(code));
        m.put("Result", text);
        return m;
    }

    /** A new access token for a login; the map is what the caller keeps for it. */
    String issueToken(Map<String, Object> owner) {
        String token = hex(bytes(16));
        tokens.put(token, owner);
        return token;
    }

    /** The owner of an access token; HeaderError 18 when it is unknown. */
    Map<String, Object> tokenOwner(String token) throws HeaderError {
        Map<String, Object> owner = token == null ? null : tokens.get(token);
        if (owner == null) {
            throw new HeaderError(ERR_TOKEN, "unknown access token");
        }
        return owner;
    }

    byte[] bytes(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return b;
    }

    // ---- wire ----

    void handle(HttpExchange ex, String host) throws IOException {
        byte[] body = StandInServer.body(ex);
        String path = ex.getRequestURI().getPath();
        PathHandler plain = paths.get(path);
        if (plain != null) {
            Map<String, String> query = new LinkedHashMap<>();
            StandInServer.parse(ex.getRequestURI().getRawQuery(), query);
            plain.handle(ex, host, query, body);
            return;
        }
        if (!"POST".equals(ex.getRequestMethod()) || !path.endsWith("/game/call")) {
            StandInServer.send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        Call call = new Call();
        call.host = host;
        call.path = path;
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            call.headers.put(h.getKey(), URLDecoder.decode(h.getValue().get(0), StandardCharsets.UTF_8));
        }
        byte[] reply;
        try {
            reply = answer(call, body);
        } catch (HeaderError e) {
            System.out.println("  action " + call.action + ": header code " + e.code + " (" + e.getMessage() + ")");
            reply = encode(0, e.code, null, null);
        }
        StandInServer.send(ex, 200, "text/plain", Base64.getEncoder().encode(reply));
    }

    private byte[] answer(Call call, byte[] req) throws HeaderError {
        if (req.length < 64) {
            throw new HeaderError(ERR_REQUEST, "short request");
        }
        call.encoding = req[34];
        call.action = (req[35] & 0xff) | (req[36] & 0xff) << 8;
        for (int k = 7; k >= 0; k--) {
            call.appId = call.appId << 8 | (req[42 + k] & 0xff);
        }
        byte[] sid = Arrays.copyOfRange(req, 0, 32);
        boolean noSession = true;
        for (byte b : sid) {
            noSession &= b == 0;
        }
        if (!noSession) {
            call.session = sessions.get(new String(sid, StandardCharsets.UTF_8));
            // Init opens a new session whatever the old one was
            if (call.session == null && call.action != 1) {
                throw new HeaderError(ERR_SESSION, "unknown session");
            }
        }
        byte[] payload = Arrays.copyOfRange(req, 64, req.length);
        if (payload.length > 0) {
            int k = req[37];
            String digest = md5hex(payload);
            if (k < 0 || k > 28 || !digest.substring(k, k + 4).equalsIgnoreCase(new String(req, 38, 4, StandardCharsets.UTF_8))) {
                throw new HeaderError(ERR_REQUEST, "checksum");
            }
            String text;
            try {
                text = new String(decode(call.encoding, call.session == null ? null : call.session.aesKey, payload), StandardCharsets.UTF_8);
                call.json = PlatformJson.object(text);
            } catch (HeaderError e) {
                throw e;
            } catch (Exception e) {
                throw new HeaderError(ERR_REQUEST, "payload: " + e);
            }
        }
        System.out.println("  action " + call.action + " et " + call.encoding + " app " + call.appId
                + (call.session == null ? "" : " session " + call.session.id) + " " + PlatformJson.write(call.json));
        Action handler = actions.get(call.action);
        if (handler == null) {
            throw new HeaderError(ERR_ACTION, "no handler for action " + call.action);
        }
        Map<String, Object> out;
        byte[] key;
        try {
            out = handler.handle(call);
            key = call.replyKey != null ? call.replyKey : call.session == null ? null : call.session.aesKey;
        } catch (HeaderError e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace(System.out);
            throw new HeaderError(ERR_REQUEST, String.valueOf(e));
        }
        int encoding = call.encoding == 4 && key == null ? 0 : call.encoding;
        System.out.println("  -> " + PlatformJson.write(out));
        return encode(encoding, 0, key, PlatformJson.write(out).getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] decode(int encoding, byte[] key, byte[] data) throws Exception {
        switch (encoding) {
            case 0:
                return data;
            case 1:
                try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
                    return in.readAllBytes();
                }
            case 4:
                if (key == null) {
                    throw new HeaderError(ERR_SESSION, "AES payload without session");
                }
                return aes(Cipher.DECRYPT_MODE, key, data);
            default:
                throw new HeaderError(ERR_REQUEST, "encoding " + encoding);
        }
    }

    /** The reply bytes before Base64: 32-byte header and the payload encoded as asked. */
    private byte[] encode(int encoding, int code, byte[] key, byte[] json) {
        byte[] payload = new byte[0];
        try {
            if (json != null) {
                if (encoding == 1) {
                    ByteArrayOutputStream bo = new ByteArrayOutputStream();
                    try (GZIPOutputStream gz = new GZIPOutputStream(bo)) {
                        gz.write(json);
                    }
                    payload = bo.toByteArray();
                } else if (encoding == 4) {
                    payload = aes(Cipher.ENCRYPT_MODE, key, json);
                } else {
                    payload = json;
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        byte[] out = new byte[32 + payload.length];
        out[0] = (byte) encoding;
        for (int k = 0; k < 4; k++) {
            out[3 + k] = (byte) (code >> (8 * k));
        }
        if (payload.length > 0) {
            int k = random.nextInt(29);
            out[7] = (byte) k;
            System.arraycopy(md5hex(payload).substring(k, k + 4).getBytes(StandardCharsets.UTF_8), 0, out, 8, 4);
            System.arraycopy(payload, 0, out, 32, payload.length);
        }
        return out;
    }

    static byte[] aes(int mode, byte[] key, byte[] data) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(Arrays.copyOf(key, 16)));
        return c.doFinal(data);
    }

    static String md5hex(byte[] data) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(data));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    static byte[] unhex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int k = 0; k < b.length; k++) {
            b[k] = (byte) Integer.parseInt(s.substring(2 * k, 2 * k + 2), 16);
        }
        return b;
    }

    // ---- session actions ----

    /** Heartbeat interval handed out by Init (ms). */
    static final long KEEP_ALIVE_MS = 5 * 60 * 1000;
    /** The online time (seconds) from which the heartbeat answers quitDialog true: three hours. */
    static final long ONLINE_LIMIT_SECONDS = 3 * 3600;
    private static final String[] INIT_FIELDS = {"AppKey", "IMSI", "IMEI", "AdId", "MAC1", "MAC", "OAID", "ICCID",
            "MCC", "MNC", "CUID_ENCRYPT"};

    private void registerSessionActions() {
        register(1, this::init);
        register(9, this::logout);
        register(14, call -> {
            Map<String, Object> out = ok();
            out.put("ErrorDescList", errorTexts);
            return out;
        });
        register(15, this::onlineTime);
        register(23, this::getConfig);
        // for the stand-in's own use: the heartbeats a token's holder has sent; &seconds=N sets its online time
        registerPath("/stand-in/platform/online", (ex, host, query, body) -> {
            Map<String, Object> owner = tokens.get(String.valueOf(query.get("token")));
            Map<String, Object> out = new LinkedHashMap<>();
            if (owner != null) {
                synchronized (owner) {
                    if (query.get("seconds") != null) {
                        owner.put("onlineSeconds", Long.parseLong(query.get("seconds")));
                    }
                    out.put("beats", owner.containsKey("beats") ? owner.get("beats") : 0L);
                    out.put("onlineSeconds", owner.containsKey("onlineSeconds") ? owner.get("onlineSeconds") : 0L);
                }
            }
            StandInServer.send(ex, owner == null ? 404 : 200, "application/json",
                    PlatformJson.write(out).getBytes(StandardCharsets.UTF_8));
        });
    }

    /**
     * Init: Sign is the client's AES key under this server's RSA key. A Sign this server cannot read
     * (the SDK's built-in key) is answered with 1002 and this server's public key, which the SDK
     * stores and retries with; then a session is opened for that AES key.
     */
    private Map<String, Object> init(Call call) throws Exception {
        byte[] key = null;
        String sign = call.str("Sign");
        if (sign != null && !sign.isEmpty()) {
            try {
                Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                c.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
                byte[] all = unhex(sign);
                int block = (((RSAPublicKey) rsa.getPublic()).getModulus().bitLength() + 7) / 8;
                ByteArrayOutputStream k = new ByteArrayOutputStream();
                for (int off = 0; off < all.length; off += block) {
                    k.write(c.doFinal(all, off, Math.min(block, all.length - off)));
                }
                key = k.toByteArray();
            } catch (Exception e) {
                key = null;
            }
        }
        if (key == null || key.length != 16) {
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("ResultCode", "1002");
            out.put("PubKey", ((RSAPublicKey) rsa.getPublic()).getModulus().toString(16));
            return out;
        }
        String id;
        do {
            id = hex(bytes(16));
        } while (sessions.containsKey(id));
        Session session = new Session(id, key, call.appId);
        for (String f : INIT_FIELDS) {
            String v = call.str(f);
            if (v != null && !v.isEmpty()) {
                session.device.put(f, new String(aes(Cipher.DECRYPT_MODE, key, unhex(v)), StandardCharsets.UTF_8));
            }
        }
        sessions.put(id, session);
        call.session = session;
        call.replyKey = key;
        Map<String, Object> out = ok();
        out.put("SessionId", id);
        out.put("KeepAliveTime", KEEP_ALIVE_MS);
        out.put("Seda", hex(bytes(8)));
        out.put("ServerTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        Map<String, Object> versions = new LinkedHashMap<>();
        versions.put("BasicConfigVer", String.valueOf(getConfigValues(call.host).hashCode() & 0x7fffffff));
        versions.put("ErrorDescVer", errorTextsVersion);
        out.put("ConfigureVersion", versions);
        Map<String, Object> sdkConfig = new LinkedHashMap<>();
        Map<String, Object> perf = new LinkedHashMap<>();
        perf.put("Open", "1");
        sdkConfig.put("sdk_perf", perf);
        out.put("SdkConfig", sdkConfig);
        return out;
    }

    /** AccessToken (9): logout, the token is no longer valid. */
    private Map<String, Object> logout(Call call) throws HeaderError {
        String token = call.str("AccessToken");
        tokenOwner(token);
        tokens.remove(token);
        return ok();
    }

    /**
     * OnlineTime (15), the heartbeat: adds the time since the token's last heartbeat while the game
     * was in the foreground and answers the total (seconds); quitDialog once the total reaches
     * ONLINE_LIMIT_SECONDS, forceRealNameDialog while the account has not given its real name.
     */
    private Map<String, Object> onlineTime(Call call) throws HeaderError {
        Map<String, Object> owner = tokenOwner(call.str("AccessToken"));
        long now = System.currentTimeMillis();
        long total;
        synchronized (owner) {
            Object last = owner.get("lastBeat");
            Object sum = owner.get("onlineSeconds");
            total = sum == null ? 0 : (Long) sum;
            if (last != null && "1".equals(call.str("Foreground"))) {
                total += Math.min(now - (Long) last, 2 * KEEP_ALIVE_MS) / 1000;
            }
            Object beats = owner.get("beats");
            owner.put("beats", beats == null ? 1L : (Long) beats + 1);
            owner.put("lastBeat", now);
            owner.put("onlineSeconds", total);
        }
        Map<String, Object> out = ok();
        out.put("OnlineTime", total);
        out.put("quitDialog", total >= ONLINE_LIMIT_SECONDS);
        out.put("forceRealNameDialog", !accounts.realName(String.valueOf(owner.get("uid"))));
        return out;
    }

    private static Map<String, Object> getConfigValues(String host) {
        String base = "https://" + host;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("GetPassword_UserBaidu", base + "/passport/getpass?type=baidu");
        m.put("GetPassword_UserDuoku", base + "/passport/getpass?type=duoku");
        m.put("GetPassword_User91", base + "/passport/getpass?type=91");
        m.put("GetPassword_Pay91", base + "/passport/getpaypass?type=91");
        m.put("AnnounceTimeInterval", String.valueOf(KEEP_ALIVE_MS / 1000));
        m.put("BaiduPassportReigster_Url", base + "/passport/reg");
        return m;
    }

    /** GetConfig (23): the basic configuration (password and register pages on this host). */
    private Map<String, Object> getConfig(Call call) {
        Map<String, Object> out = ok();
        out.putAll(getConfigValues(call.host));
        return out;
    }

}
