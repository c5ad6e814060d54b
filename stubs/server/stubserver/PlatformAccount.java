package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Stand-in for the game platform server's sign-in: accounts, logins and tokens (login actions 0, 46, 61, 62, 72, 73, security 10, 11, 18, 19, 66, real name 55). Registers its actions with PlatformApi.register.
 * <p>
 * It keeps the accounts it registered (user name and password hash, phone, guest) and the SMS codes it
 * sent, one per phone; a code is used up by the request that checks it. Refusals carry the codes the
 * SDK handles: 80001 wrong password or code, 80031 security check (after three wrong passwords the
 * next login must pass the captcha), 95 account forbidden, 80011 phone already taken by another account
 * on a guest upgrade, 36005 auto login sign no longer valid. Plain paths: the QQ support info
 * (/union/getQQInfo), and for the stand-in's own use the phone's SMS inbox (/stand-in/account/sms), the
 * captcha image, the real-name form, and forbidding an account (/stand-in/account/forbid), which stands
 * for the operator.
 */
class PlatformAccount {
    private final PlatformApi api;

    static final int WRONG_CODE = 80001;
    static final int NAME_TAKEN = 80002;
    static final int NO_PHONE = 80003;
    static final int PHONE_TAKEN = 80011;
    static final int RISK = 80031;
    static final int FORBIDDEN = 95;
    static final int SIGN_INVALID = 36005;
    static final int WRONG_PASSWORDS_BEFORE_CAPTCHA = 3;

    /** A platform account. */
    static final class Account {
        final String uid;
        String username;
        String passwordHash;
        String phone;
        boolean guest;
        String displayName;
        String autoLoginSign;
        boolean forbidden;
        int wrongPasswords;
        boolean realName;
        final String oauthId;

        Account(String uid) {
            this.uid = uid;
            this.oauthId = "oauth" + uid;
        }
    }

    private final Map<String, Account> byUid = new ConcurrentHashMap<>();
    private final Map<String, Account> byName = new ConcurrentHashMap<>();
    private final Map<String, Account> byPhone = new ConcurrentHashMap<>();
    /** The last code sent to each phone. */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    /** Old-phone codes checked by action 19, per account uid, for the phone change that follows. */
    private final Map<String, String> verifiedOldPhoneCodes = new ConcurrentHashMap<>();
    private long nextUid = 100001;

    PlatformAccount(PlatformApi api) {
        this.api = api;
        api.register(0, this::guestLogin);
        api.register(10, this::phoneSecurityCode);
        api.register(11, this::bindPhone);
        api.register(18, this::securityInfo);
        api.register(19, this::securityCode);
        api.register(46, this::tokenLogin);
        api.register(55, this::cashierCheck);
        api.register(61, this::onlineGuestLogin);
        api.register(62, this::guestAutoLogin);
        api.register(66, this::mobileCode);
        api.register(72, this::credentialLogin);
        api.register(73, this::phoneLogin);
        api.registerPath("/union/getQQInfo", this::qqInfo);
        api.registerPath("/stand-in/account/sms", this::smsInbox);
        api.registerPath("/stand-in/account/captcha", this::captchaImage);
        api.registerPath("/stand-in/account/realname", this::realNameForm);
        api.registerPath("/stand-in/account/forbid", this::forbid);
    }

    private synchronized Account newAccount() {
        Account a = new Account(String.valueOf(nextUid++));
        byUid.put(a.uid, a);
        return a;
    }

    private String newCode(String phone) {
        byte[] b = api.bytes(2);
        String code = String.format("%04d", ((b[0] & 0xff) << 8 | (b[1] & 0xff)) % 10000);
        codes.put(phone, code);
        System.out.println("  SMS to " + phone + ": " + code);
        return code;
    }

    /** Whether the code is the one last sent to the phone; a right code is used up. */
    private boolean takeCode(String phone, String code) {
        if (phone == null || code == null || !code.equals(codes.get(phone))) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    private static String mask(String phone) {
        return phone.length() < 11 ? phone : phone.substring(0, 3) + "****" + phone.substring(7);
    }

    private Account accountOf(PlatformApi.Call call) throws PlatformApi.HeaderError {
        Map<String, Object> owner = api.tokenOwner(call.str("AccessToken"));
        Account a = byUid.get(String.valueOf(owner.get("uid")));
        if (a == null) {
            throw new PlatformApi.HeaderError(PlatformApi.ERR_TOKEN, "token of no account");
        }
        return a;
    }

    private static Map<String, Object> forbidden(Account a) {
        String who = a.phone != null ? mask(a.phone) : a.username != null ? a.username : a.displayName;
        return PlatformApi.fail(FORBIDDEN, who + "#账号已被封禁#该账号因违规已被封禁，如有疑问请联系客服");
    }

    /** The login answer (the fields BaseLoginRequest and the login requests read), with a new token and sign. */
    private Map<String, Object> login(Account a, boolean registered) {
        Map<String, Object> owner = new ConcurrentHashMap<>();
        owner.put("uid", a.uid);
        a.autoLoginSign = PlatformApi.hex(api.bytes(16));
        Map<String, Object> out = PlatformApi.ok();
        out.put("Uid", a.uid);
        out.put("AccountID", a.uid);
        out.put("UserName", a.username != null ? a.username : a.phone != null ? a.phone : a.displayName);
        out.put("DisplayName", a.displayName != null ? a.displayName : a.username != null ? a.username : mask(a.phone));
        out.put("rigister", registered);
        out.put("HasPhoneNum", a.phone != null ? "1" : "0");
        out.put("AccessToken", api.issueToken(owner));
        out.put("Baidu_AccessToken", "");
        out.put("BaiduOauthID", a.oauthId);
        out.put("Ueda", "");
        out.put("IsGuest", a.guest ? "1" : "0");
        out.put("IsGuestForbid", "0");
        out.put("AutoLoginSign", a.autoLoginSign);
        out.put("IsRealNameAuth", a.realName ? "1" : "0");
        return out;
    }

    private Account newGuest(String name) {
        Account a = newAccount();
        a.guest = true;
        a.displayName = name != null && !name.isEmpty() ? name : "游客" + a.uid;
        return a;
    }

    // ---- logins ----

    /**
     * Guest (0), sent after every Init: the guest switches; with isGuestFirstLogin the guest made on the
     * device (offline) gets its account.
     */
    private Map<String, Object> guestLogin(PlatformApi.Call call) {
        Map<String, Object> out = PlatformApi.ok();
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("show_login_default", "1");
        config.put("support_guest", "1");
        config.put("login_list", "phone,username,guest");
        config.put("regist_default", "1");
        config.put("upgrade_default", "1");
        config.put("allow_guest_pay", "1");
        config.put("dont_need_notify_cp", "0");
        config.put("gray_mode", "0");
        out.put("sdk_guest_config", config);
        if ("true".equals(call.str("isGuestFirstLogin"))) {
            Map<String, Object> result = login(newGuest(call.str("userName")), true);
            result.remove("ResultCode");
            out.put("guest_login_result", result);
        }
        return out;
    }

    /** Guest login online (61): a new guest account. */
    private Map<String, Object> onlineGuestLogin(PlatformApi.Call call) {
        return login(newGuest(null), true);
    }

    /** Auto login with the stored sign: token (46) and guest (62). */
    private Map<String, Object> signLogin(String uid, String sign) {
        Account a = uid == null ? null : byUid.get(uid);
        if (a == null || sign == null || !sign.equals(a.autoLoginSign)) {
            return PlatformApi.fail(SIGN_INVALID, "自动登录已失效，请重新登录");
        }
        if (a.forbidden) {
            return forbidden(a);
        }
        Map<String, Object> out = login(a, false);
        out.put("OnlineTime", 0L);
        return out;
    }

    private Map<String, Object> tokenLogin(PlatformApi.Call call) {
        return signLogin(call.str("AccountIDValue"), call.str("AutoLoginSign"));
    }

    private Map<String, Object> guestAutoLogin(PlatformApi.Call call) {
        return signLogin(call.str("AccountIDValue"), call.str("guestAutoLoginSign"));
    }

    /**
     * Credential login (72): loginType "username" with {username, password (hash), registerType 1 =
     * register} or "tel" with {mobileNo, code}; IsVerify 1/2 = the captcha passed/failed.
     */
    private Map<String, Object> credentialLogin(PlatformApi.Call call) {
        Map<String, Object> data = PlatformJson.object(call.str("loginData"));
        String verify = call.str("IsVerify");
        if ("tel".equals(call.str("loginType"))) {
            String phone = String.valueOf(data.get("mobileNo"));
            if (!takeCode(phone, String.valueOf(data.get("code")))) {
                return PlatformApi.fail(WRONG_CODE, "验证码错误");
            }
            Account a = byPhone.get(phone);
            boolean registered = a == null;
            if (registered) {
                a = newAccount();
                a.phone = phone;
                byPhone.put(phone, a);
            }
            return a.forbidden ? forbidden(a) : login(a, registered);
        }
        String name = String.valueOf(data.get("username"));
        String password = String.valueOf(data.get("password"));
        if ("1".equals(String.valueOf(data.get("registerType")))) {
            synchronized (byName) {
                if (byName.containsKey(name)) {
                    return PlatformApi.fail(NAME_TAKEN, "用户名已被注册");
                }
                Account a = newAccount();
                a.username = name;
                a.passwordHash = password;
                byName.put(name, a);
                return login(a, true);
            }
        }
        Account a = byName.get(name);
        if (a == null) {
            return PlatformApi.fail(WRONG_CODE, "用户名或密码错误");
        }
        synchronized (a) {
            if (a.wrongPasswords >= WRONG_PASSWORDS_BEFORE_CAPTCHA && !"1".equals(verify)) {
                Map<String, Object> out = PlatformApi.fail(RISK, "安全验证不通过");
                out.put("riskLevel", "2");
                out.put("riskVerifyimg", "https://" + call.host + "/stand-in/account/captcha?uid=" + a.uid);
                return out;
            }
            if (!password.equals(a.passwordHash)) {
                a.wrongPasswords++;
                return PlatformApi.fail(WRONG_CODE, "用户名或密码错误");
            }
            a.wrongPasswords = 0;
        }
        return a.forbidden ? forbidden(a) : login(a, false);
    }

    /**
     * Phone login (73): with the access token of a guest, the guest is upgraded to an account with
     * that phone; else the phone's account logs in (made when new).
     */
    private Map<String, Object> phoneLogin(PlatformApi.Call call) {
        String phone = call.str("mobileNo");
        if (!takeCode(phone, call.str("code"))) {
            return PlatformApi.fail(WRONG_CODE, "验证码错误");
        }
        Map<String, Object> owner = call.str("AccessToken") == null ? null : api.tokens.get(call.str("AccessToken"));
        Account guest = owner == null ? null : byUid.get(String.valueOf(owner.get("uid")));
        Account a = byPhone.get(phone);
        if (guest != null && guest.guest) {
            if (a != null) {
                return PlatformApi.fail(PHONE_TAKEN, "该手机号已注册，可直接用手机号登录");
            }
            guest.guest = false;
            guest.phone = phone;
            byPhone.put(phone, guest);
            return login(guest, true);
        }
        boolean registered = a == null;
        if (registered) {
            a = newAccount();
            a.phone = phone;
            byPhone.put(phone, a);
        }
        return a.forbidden ? forbidden(a) : login(a, registered);
    }

    // ---- codes and phone binding ----

    /** Mobile code (66): sends a code to mobileNo (option 2 login, 4 guest bind). */
    private Map<String, Object> mobileCode(PlatformApi.Call call) {
        String phone = call.str("mobileNo");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return PlatformApi.fail(WRONG_CODE, "手机号格式错误");
        }
        newCode(phone);
        return PlatformApi.ok();
    }

    /**
     * Phone security code (10): a code for binding PhoneNo to the token's account. SecurityType 0
     * binds a first phone, 2 changes the phone and needs the old phone's code checked by 19, 1 (by
     * e-mail) is refused: no account here has an e-mail.
     */
    private Map<String, Object> phoneSecurityCode(PlatformApi.Call call) throws PlatformApi.HeaderError {
        Account a = accountOf(call);
        String phone = call.str("PhoneNo");
        Map<String, Object> refused = checkBind(a, phone, call.str("SecurityType"), call.str("SecurityCode"));
        if (refused != null) {
            return refused;
        }
        newCode(phone);
        return PlatformApi.ok();
    }

    private Map<String, Object> checkBind(Account a, String phone, String type, String securityCode) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            return PlatformApi.fail(WRONG_CODE, "手机号格式错误");
        }
        Account other = byPhone.get(phone);
        if (other != null && other != a) {
            return PlatformApi.fail(PHONE_TAKEN, "该手机号已绑定其他账号");
        }
        if ("2".equals(type)) {
            String old = verifiedOldPhoneCodes.get(a.uid);
            if (old == null || !old.equals(securityCode)) {
                return PlatformApi.fail(WRONG_CODE, "原手机验证码错误");
            }
        } else if ("1".equals(type)) {
            return PlatformApi.fail(WRONG_CODE, "邮箱验证码错误");
        } else if (a.phone != null) {
            return PlatformApi.fail(PHONE_TAKEN, "账号已绑定手机");
        }
        return null;
    }

    /** Phone code (11): binds PhoneNo to the token's account once PhoneCode is the code sent to it. */
    private Map<String, Object> bindPhone(PlatformApi.Call call) throws PlatformApi.HeaderError {
        Account a = accountOf(call);
        String phone = call.str("PhoneNo");
        Map<String, Object> refused = checkBind(a, phone, call.str("SecurityType"), call.str("SecurityCode"));
        if (refused != null) {
            return refused;
        }
        if (!takeCode(phone, call.str("PhoneCode"))) {
            return PlatformApi.fail(WRONG_CODE, "验证码错误");
        }
        if (a.phone != null) {
            byPhone.remove(a.phone);
        }
        verifiedOldPhoneCodes.remove(a.uid);
        a.phone = phone;
        a.guest = false;
        byPhone.put(phone, a);
        return PlatformApi.ok();
    }

    /** Security info (18): sends a code to the account's bound phone and answers it masked. */
    private Map<String, Object> securityInfo(PlatformApi.Call call) throws PlatformApi.HeaderError {
        Account a = accountOf(call);
        if (a.phone == null) {
            return PlatformApi.fail(NO_PHONE, "账号未绑定手机");
        }
        newCode(a.phone);
        Map<String, Object> out = PlatformApi.ok();
        out.put("SecurityInfo", mask(a.phone));
        return out;
    }

    /** Security code (19): checks the code sent to the bound phone; it then allows a phone change. */
    private Map<String, Object> securityCode(PlatformApi.Call call) throws PlatformApi.HeaderError {
        Account a = accountOf(call);
        String code = call.str("SecurityCode");
        if (a.phone == null || !takeCode(a.phone, code)) {
            return PlatformApi.fail(WRONG_CODE, "验证码错误");
        }
        verifiedOldPhoneCodes.put(a.uid, code);
        return PlatformApi.ok();
    }

    // ---- real name ----

    /** Whether the account (by uid) has given its real name. */
    boolean realName(String uid) {
        Account a = byUid.get(uid);
        return a != null && a.realName;
    }

    /**
     * Cashier check (55): whether the account passed the real-name check; Money is the scene. Before
     * a payment (From 1) an account without it must pass it first.
     */
    private Map<String, Object> cashierCheck(PlatformApi.Call call) throws PlatformApi.HeaderError {
        Account a = accountOf(call);
        String token = call.str("AccessToken");
        Map<String, Object> out = PlatformApi.ok();
        out.put("IsRealNameAuth", a.realName ? "1" : "0");
        out.put("BaiduOauthID", a.oauthId);
        out.put("AuthInfo", a.realName ? "已完成实名认证" : "根据规定，需完成实名认证");
        out.put("RealNameAuthUrl", "https://" + call.host + "/stand-in/account/realname?token=" + token);
        out.put("IsEnterCashier", a.realName ? "0" : "1");
        out.put("CashierNeedAuthenticate", a.realName ? 0 : 1);
        out.put("CashierNeedAuthenticateForce", "1".equals(call.str("From")) && !a.realName ? 1 : 0);
        return out;
    }

    /**
     * The real-name page: GET shows the form, POST (name, idNo of 18 characters) records the check
     * and hands the result to the page's JS bridge.
     */
    private void realNameForm(HttpExchange ex, String host, Map<String, String> query, byte[] body) throws IOException {
        Map<String, Object> owner = query.get("token") == null ? null : api.tokens.get(query.get("token"));
        Account a = owner == null ? null : byUid.get(String.valueOf(owner.get("uid")));
        if (a == null) {
            StandInServer.send(ex, 403, "text/plain", "unknown token".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> form = new LinkedHashMap<>();
        StandInServer.parse(new String(body, StandardCharsets.UTF_8), form);
        String page;
        String id = form.get("idNo");
        if ("POST".equals(ex.getRequestMethod()) && form.get("name") != null && !form.get("name").isEmpty()
                && id != null && id.matches("\\d{17}[\\dXx]")) {
            a.realName = true;
            page = "<script>BaiduMobileGameJsBridge.onRealNameAuthResult('{\"ResultCode\":\"0\",\"IsRealNameAuth\":\"1\",\"BaiduOauthID\":\""
                    + a.oauthId + "\",\"IsEnterCashier\":\"0\",\"AuthInfo\":\"已完成实名认证\"}')</script>";
        } else {
            page = "<form method='post'>姓名<input name='name'> 身份证号<input name='idNo'><input type='submit'></form>";
        }
        StandInServer.send(ex, 200, "text/html; charset=utf-8",
                ("<html><meta charset='utf-8'><body>" + page + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    // ---- plain paths ----

    /** The support QQ numbers of an app (GET ?appid=). */
    private void qqInfo(HttpExchange ex, String host, Map<String, String> query, byte[] body) throws IOException {
        String appId = query.get("appid");
        Map<String, Object> data = new LinkedHashMap<>();
        int n = appId == null ? 0 : Math.abs(appId.hashCode()) % 100000;
        data.put("ordinary_qq", String.valueOf(800000000L + n));
        data.put("vip_qq", String.valueOf(900000000L + n));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("code", appId == null || appId.isEmpty() || "null".equals(appId) ? 1 : 0);
        out.put("data", data);
        StandInServer.send(ex, 200, "application/json", PlatformJson.write(out).getBytes(StandardCharsets.UTF_8));
    }

    /** The phone's SMS inbox: the last code sent to ?phone=, as text (empty when none). */
    private void smsInbox(HttpExchange ex, String host, Map<String, String> query, byte[] body) throws IOException {
        String code = codes.get(String.valueOf(query.get("phone")));
        StandInServer.send(ex, 200, "text/plain", (code == null ? "" : code).getBytes(StandardCharsets.UTF_8));
    }

    /** The captcha image of a risk answer: a plain picture with a gap. */
    private void captchaImage(HttpExchange ex, String host, Map<String, String> query, byte[] body) throws IOException {
        BufferedImage img = new BufferedImage(300, 150, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x3388FF));
        g.fillRect(0, 0, 300, 150);
        g.setColor(new Color(0xBFBFBF));
        g.fillRect(180, 50, 50, 50);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        StandInServer.send(ex, 200, "image/png", out.toByteArray());
    }

    /** The operator forbids an account (?username= or ?phone=); later logins of it answer 95. */
    private void forbid(HttpExchange ex, String host, Map<String, String> query, byte[] body) throws IOException {
        Account a = query.get("username") != null ? byName.get(query.get("username")) : byPhone.get(String.valueOf(query.get("phone")));
        if (a != null) {
            a.forbidden = true;
        }
        StandInServer.send(ex, a == null ? 404 : 200, "text/plain", new byte[0]);
    }
}
