package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the game platform server's billing: orders, balances and pay channels (actions 300-389). Registers its actions with PlatformApi.register.
 * <p>
 * A billing stand-in: every pay action creates an order that stays unpaid (status 0); no money moves. A pay whose
 * body has isPurchaseBaiduGoods "true" buys Baidu beans: a bean order (type 15), any other a consume order (7); the
 * order lists (302, 303) show the orders of the OrderType they ask for. Only a test's
 * own call changes that: GET /stand-in/pay/paid?serial=S (or ?cp=the game's serial) marks the order paid (1) or, with
 * &amp;status=2, failed;
 * GET /stand-in/pay/credit?uid=U&amp;bean=CENTS&amp;voucher=CENTS puts Baidu beans and a voucher on an account.
 */
class PlatformPay {
    static final int NO_ORDER = 30401;
    static final int WRONG_PASSWORD = 36801;
    static final int NO_PASSWORD = 36802;
    static final int BAD_PASSWORD = 30601;
    static final int BAD_CARD = 36101;
    static final int WEIXIN_PLUGIN = 386101;
    static final int WEIXIN_MISSING = 386102;

    private final PlatformApi api;

    /** What the server keeps per account (by uid). */
    static final class Wallet {
        long beanCents;
        String payPassword;
        final List<Long> vouchers = new ArrayList<>();
    }

    static final class Order {
        String serial;
        String cpSerial;
        String uid;
        String itemName;
        String payName;
        long cents;
        int status;
        /** The OrderType of the list that shows it: 15 Baidu bean order (list 302), 7 consume order (list 303). */
        int type;
        final Date created = new Date();
    }

    private final Map<String, Wallet> wallets = new ConcurrentHashMap<>();
    private final Map<String, Order> orders = new ConcurrentHashMap<>();
    private final AtomicLong nextSerial = new AtomicLong(System.currentTimeMillis() % 100000000L * 100);

    PlatformPay(PlatformApi api) {
        this.api = api;
        api.register(300, this::channels);
        api.register(301, this::balance);
        api.register(302, call -> orderList(call, true));
        api.register(303, call -> orderList(call, false));
        api.register(304, call -> orderStatus(call, "CashOrderSerial"));
        api.register(305, call -> orderStatus(call, "CooperatorOrderSerial"));
        api.register(306, this::setPassword);
        api.register(368, this::verifyPassword);
        api.register(350, call -> passwordPay(call, "代金券"));
        api.register(365, call -> passwordPay(call, "91豆"));
        api.register(366, call -> passwordPay(call, "酷币"));
        api.register(352, this::parameter);
        api.register(354, call -> jumpUrl(call, "Mo9信用付"));
        api.register(355, call -> jumpUrl(call, "财付通"));
        api.register(389, call -> jumpUrl(call, "QQ钱包"));
        api.register(361, this::cardPay);
        api.register(362, this::cardPay);
        api.register(369, call -> orderAnswer(newOrder(call, "百度币")));
        api.register(371, this::announcements);
        api.register(374, this::activities);
        api.register(386, this::weixinOrder);
        api.register(387, this::cashOrder);
        api.register(388, this::statusQuery);
        api.registerPath("/stand-in/pay/page", this::payPage);
        api.registerPath("/stand-in/pay/paid", this::markPaid);
        api.registerPath("/stand-in/pay/credit", this::credit);
    }

    private String uidOf(PlatformApi.Call call) throws PlatformApi.HeaderError {
        return String.valueOf(api.tokenOwner(call.str("AccessToken")).get("uid"));
    }

    private Wallet wallet(String uid) {
        return wallets.computeIfAbsent(uid, k -> new Wallet());
    }

    static String yuan(long cents) {
        return String.format("%d.%02d", cents / 100, Math.abs(cents % 100));
    }

    private static long cents(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A pending order from a pay request's common body (BasePayRequest). */
    private Order newOrder(PlatformApi.Call call, String payName) throws PlatformApi.HeaderError {
        Order o = new Order();
        o.uid = uidOf(call);
        o.serial = String.valueOf(nextSerial.incrementAndGet());
        o.cpSerial = call.str("CooperatorOrderSerial");
        o.itemName = call.str("MerchandiseName");
        o.cents = cents(call.str("TotalAmount"));
        o.payName = payName;
        // a purchase of Baidu beans (isPurchaseBaiduGoods) is a bean order; any other pays a game's order
        o.type = "true".equals(call.str("isPurchaseBaiduGoods")) ? 15 : 7;
        orders.put(o.serial, o);
        return o;
    }

    private static Map<String, Object> orderAnswer(Order o) {
        Map<String, Object> out = PlatformApi.ok();
        out.put("CashOrderSerial", o.serial);
        return out;
    }

    // ---- channels, balance, notices ----

    private static Map<String, Object> sub(String id, String name, String payId, String payType, String amounts) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("ID", id);
        c.put("Name", name);
        c.put("PayID", payId);
        c.put("PayType", payType);
        c.put("QueryTime", "30");
        if (amounts != null) {
            c.put("AmountList", amounts);
        }
        return c;
    }

    private static Map<String, Object> group(String id, String name, Map<String, Object> sub) {
        Map<String, Object> g = new LinkedHashMap<>();
        g.put("ID", id);
        g.put("Name", name);
        List<Object> subs = new ArrayList<>();
        subs.add(sub);
        g.put("Channel", subs);
        return g;
    }

    private Map<String, Object> channels(PlatformApi.Call call) {
        List<Object> groups = new ArrayList<>();
        groups.add(group("AliPay", "支付宝", sub("AliKuai", "支付宝", "1001", "1", "10,30,50,100")));
        groups.add(group("WeixinWallet", "微信支付", sub("WeixinWallet", "微信支付", "1201", "12", "10,30,50,100")));
        groups.add(group("TencentPay", "财付通", sub("TencentWap", "财付通", "1301", "13", "10,30,50,100")));
        groups.add(group("Mo9Pay", "Mo9信用付", sub("Mo9Credit", "Mo9信用付", "1401", "14", "10,30,50")));
        Map<String, Object> card = sub("GameCard", "骏网一卡通", "1501", "15", "10,30,50,100");
        card.put("BankID", "JUNNET");
        card.put("Ratio", "0.9");
        card.put("CardNoLengthLimit", "16");
        card.put("CardPswLengthLimit", "16");
        groups.add(group("GameCardPay", "游戏点卡", card));
        Map<String, Object> recharge = sub("RechargeCard", "神州行充值卡", "1701", "17", "10,30,50,100");
        recharge.put("BankID", "SZX");
        recharge.put("AmountLimit", "10,100");
        recharge.put("CardNoLengthLimit", "17");
        recharge.put("CardPswLengthLimit", "18");
        groups.add(group("RechargeCardPay", "充值卡", recharge));
        groups.add(group("Bean91Pay", "91豆", sub("Bean91", "91豆", "1601", "16", "10,30,50,100")));
        groups.add(group("BaiduBeanPay", "百度币", sub("BaiduBean", "百度币", "1101", "11", null)));
        Map<String, Object> out = PlatformApi.ok();
        out.put("PaymentChannel", groups);
        return out;
    }

    private Map<String, Object> balance(PlatformApi.Call call) throws PlatformApi.HeaderError {
        Wallet w = wallet(uidOf(call));
        String type = call.str("BalanceType");
        Map<String, Object> out = PlatformApi.ok();
        out.put("AccountMoney", yuan(w.beanCents));
        List<Object> vouchers = new ArrayList<>();
        for (int i = 0; i < w.vouchers.size(); i++) {
            long v = w.vouchers.get(i);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("VouchersMoney", v);
            m.put("ExpireTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 30L * 86400000L)));
            m.put("ActionInfo", "voucher-" + i);
            m.put("VoucherType", 2);
            m.put("VoucherName", "代金券");
            m.put("AboutToExpire", "0");
            m.put("AbleUser", "0");
            m.put("DiffConditionMoney", "0");
            m.put("platform", false);
            vouchers.add(m);
        }
        if (!vouchers.isEmpty()) {
            out.put("VouchersList", vouchers);
        }
        out.put("VoucherIsSupFloat", 0);
        out.put("KudianSupFloat", 1);
        boolean set = w.payPassword != null;
        // type 0 (the cashier): 2 set, 1 a balance to protect asks for one, 0 none needed; type 2: 2 set, 0 not set
        if ("2".equals(type)) {
            out.put("PayPasswordSet", set ? "2" : "0");
        } else {
            out.put("PayPasswordSet", set ? "2" : w.beanCents > 0 ? "1" : "0");
        }
        return out;
    }

    private Map<String, Object> announcements(PlatformApi.Call call) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("AnnounceId", "1");
        a.put("Content", "充值服务测试环境：订单不会真实扣款");
        a.put("LinkUrl", "");
        a.put("BeginTime", f.format(new Date(now - 86400000L)));
        a.put("EndTime", f.format(new Date(now + 86400000L)));
        List<Object> list = new ArrayList<>();
        list.add(a);
        Map<String, Object> out = PlatformApi.ok();
        out.put("AnnounceList", list);
        return out;
    }

    private Map<String, Object> activities(PlatformApi.Call call) throws PlatformApi.HeaderError {
        uidOf(call);
        Map<String, Object> out = PlatformApi.ok();
        out.put("ActivityList", new ArrayList<>());
        return out;
    }

    // ---- pay password ----

    private Map<String, Object> setPassword(PlatformApi.Call call) throws PlatformApi.HeaderError {
        String pwd = call.str("PayPassword");
        if (pwd == null || pwd.length() < 6 || pwd.length() > 16) {
            return PlatformApi.fail(BAD_PASSWORD, "支付密码须为6-16位");
        }
        wallet(uidOf(call)).payPassword = pwd;
        return PlatformApi.ok();
    }

    private Map<String, Object> verifyPassword(PlatformApi.Call call) throws PlatformApi.HeaderError {
        Wallet w = wallet(uidOf(call));
        if (w.payPassword == null) {
            return PlatformApi.fail(NO_PASSWORD, "尚未设置支付密码");
        }
        if (!w.payPassword.equals(call.str("PayPassword"))) {
            return PlatformApi.fail(WRONG_PASSWORD, "支付密码错误");
        }
        return PlatformApi.ok();
    }

    // ---- pays: each creates an unpaid order ----

    private Map<String, Object> passwordPay(PlatformApi.Call call, String payName) throws PlatformApi.HeaderError {
        Wallet w = wallet(uidOf(call));
        String pwd = call.str("PayPassword");
        if (pwd != null && !pwd.equals(w.payPassword)) {
            return PlatformApi.fail(WRONG_PASSWORD, "支付密码错误");
        }
        Order o = newOrder(call, payName);
        Map<String, Object> out = orderAnswer(o);
        out.put("AccountMoney", yuan(w.beanCents));
        return out;
    }

    private Map<String, Object> parameter(PlatformApi.Call call) throws PlatformApi.HeaderError {
        Order o = newOrder(call, "支付宝");
        Map<String, Object> out = orderAnswer(o);
        out.put("Parameter", "out_trade_no=" + o.serial + "&total_fee=" + yuan(o.cents) + "&subject=" + o.itemName);
        return out;
    }

    private Map<String, Object> jumpUrl(PlatformApi.Call call, String payName) throws PlatformApi.HeaderError {
        Order o = newOrder(call, payName);
        Map<String, Object> out = orderAnswer(o);
        out.put("JumpURL", "https://" + call.host + "/stand-in/pay/page?serial=" + o.serial);
        return out;
    }

    private Map<String, Object> cardPay(PlatformApi.Call call) throws PlatformApi.HeaderError {
        String no = call.str("CardNo");
        String pwd = call.str("CardPwd");
        if (no == null || no.isEmpty() || pwd == null || pwd.isEmpty()) {
            return PlatformApi.fail(BAD_CARD, "请输入卡号和密码");
        }
        return orderAnswer(newOrder(call, "游戏点卡"));
    }

    private Map<String, Object> weixinOrder(PlatformApi.Call call) throws PlatformApi.HeaderError {
        if ("0".equals(call.str("WeiXinVersion"))) {
            return PlatformApi.fail(WEIXIN_MISSING, "请先安装微信");
        }
        if ("0".equals(call.str("WeiXinPlugInVersion"))) {
            Map<String, Object> out = PlatformApi.fail(WEIXIN_PLUGIN, "需要安装微信支付插件");
            out.put("UpgradeUrl", "https://" + call.host + "/stand-in/pay/wxplugin.apk");
            out.put("UpgradeVersion", 3);
            return out;
        }
        Order o = newOrder(call, "微信支付");
        Map<String, Object> out = orderAnswer(o);
        out.put("Parameter", "prepay_id=" + o.serial);
        out.put("isH5", false);
        return out;
    }

    private Map<String, Object> cashOrder(PlatformApi.Call call) throws PlatformApi.HeaderError {
        Order o = newOrder(call, "支付宝");
        Map<String, Object> out = orderAnswer(o);
        out.put("Status", 1);
        out.put("JumpInfo", "https://" + call.host + "/stand-in/pay/page?serial=" + o.serial);
        return out;
    }

    private Map<String, Object> statusQuery(PlatformApi.Call call) throws PlatformApi.HeaderError {
        Order o = newOrder(call, "支付宝");
        Map<String, Object> out = orderAnswer(o);
        out.put("Status", 0);
        out.put("Parameter", "out_trade_no=" + o.serial + "&total_fee=" + yuan(o.cents));
        out.put("JumpInfo", "");
        return out;
    }

    // ---- orders ----

    private Map<String, Object> orderStatus(PlatformApi.Call call, String key) throws PlatformApi.HeaderError {
        String uid = uidOf(call);
        String wanted = call.str(key);
        Order found = null;
        for (Order o : orders.values()) {
            String v = "CashOrderSerial".equals(key) ? o.serial : o.cpSerial;
            if (uid.equals(o.uid) && v != null && v.equals(wanted)) {
                found = o;
            }
        }
        if (found == null) {
            return PlatformApi.fail(NO_ORDER, "订单不存在");
        }
        Map<String, Object> out = orderAnswer(found);
        out.put("CooperatorOrderSerial", found.cpSerial == null ? "" : found.cpSerial);
        out.put("OrderMoney", yuan(found.cents));
        out.put("OrderStatus", String.valueOf(found.status));
        out.put("StatusMsg", found.status == 1 ? "支付成功" : found.status == 2 ? "支付失败" : "未支付");
        return out;
    }

    /** Bean (302) and consume (303) order lists, in their entries' shape: the orders of the request's OrderType. */
    private Map<String, Object> orderList(PlatformApi.Call call, boolean beans) throws PlatformApi.HeaderError {
        String uid = uidOf(call);
        int type = (int) cents(call.str("OrderType"));
        String month = call.str("OrderTime");
        int size = Math.max(1, (int) cents(call.str("PageSize")));
        int page = Math.max(1, (int) cents(call.str("PageIndex")));
        List<Order> mine = new ArrayList<>();
        for (Order o : orders.values()) {
            boolean inMonth = month == null || new SimpleDateFormat("yyyyMM").format(o.created).equals(month);
            if (uid.equals(o.uid) && inMonth && o.type == type) {
                mine.add(o);
            }
        }
        mine.sort((a, b) -> b.serial.compareTo(a.serial));
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
        List<Object> list = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
            Order o = mine.get(i);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("OrderType", beans ? 1 : 7);
            if (beans) {
                m.put("OrderSerial", o.serial);
                m.put("Amount", String.valueOf(o.cents));
                m.put("Channel", o.payName);
                m.put("OrderMoney", yuan(o.cents));
                m.put("ItemName", o.itemName);
            } else {
                m.put("AppName", "stand-in game");
                m.put("CashOrderSerial", o.serial);
                m.put("ItemName", o.itemName == null || o.itemName.isEmpty() ? "-" : o.itemName);
                m.put("Amount", yuan(o.cents));
                m.put("OrderStatus", String.valueOf(o.status));
                m.put("StateMsg", o.status == 1 ? "支付成功" : o.status == 2 ? "支付失败" : "未支付");
                m.put("PayName", o.payName);
            }
            m.put("StartDateTime", f.format(o.created));
            list.add(m);
        }
        Map<String, Object> out = PlatformApi.ok();
        out.put("TotalPage", (mine.size() + size - 1) / size);
        out.put("OrderList", list);
        return out;
    }

    // ---- plain pages ----

    /** The web pay page of an order: it cannot take money, so it only offers to report the order as submitted. */
    private void payPage(HttpExchange ex, String host, Map<String, String> query, byte[] body) throws IOException {
        Order o = orders.get(String.valueOf(query.get("serial")));
        String html = o == null ? "<html><body>订单不存在</body></html>"
                : "<html><body><p>订单 " + o.serial + "：" + yuan(o.cents) + " 元，未支付</p>"
                + "<a href=\"https://" + host + "/stand-in/pay/page?BDP_91_SDK_ACTION=BDPPayResult&Result=1000&Message="
                + o.serial + "\">返回</a></body></html>";
        StandInServer.send(ex, o == null ? 404 : 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** Test-only: marks an order (by serial, or by the game's serial cp) paid, or failed with status=2. */
    private void markPaid(HttpExchange ex, String host, Map<String, String> query, byte[] body) throws IOException {
        Order o = orders.get(String.valueOf(query.get("serial")));
        for (Order each : orders.values()) {
            if (o == null && each.cpSerial != null && each.cpSerial.equals(query.get("cp"))) {
                o = each;
            }
        }
        if (o != null) {
            o.status = "2".equals(query.get("status")) ? 2 : 1;
        }
        StandInServer.send(ex, o == null ? 404 : 200, "text/plain", new byte[0]);
    }

    /** Test-only: puts Baidu beans and a voucher (cents) on an account. */
    private void credit(HttpExchange ex, String host, Map<String, String> query, byte[] body) throws IOException {
        Wallet w = wallet(String.valueOf(query.get("uid")));
        w.beanCents += cents(query.get("bean"));
        long voucher = cents(query.get("voucher"));
        if (voucher > 0) {
            w.vouchers.add(voucher);
        }
        StandInServer.send(ex, 200, "text/plain", new byte[0]);
    }
}
