package com.baidu.platformsdk.pay;

import com.baidu.gamesdk.SdkDriver;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.platformsdk.ConcertActivity;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.PayOrderInfo;
import com.baidu.platformsdk.PlatformSdk;
import com.baidu.platformsdk.SdkConstants;
import com.baidu.platformsdk.account.LoginManager;
import com.baidu.platformsdk.account.login.MobileCodeRequest;
import com.baidu.platformsdk.account.login.PhoneLoginRequest;
import com.baidu.platformsdk.controller.PageHost;
import com.baidu.platformsdk.pay.channel.bean91.PayPwdDialog;
import com.baidu.platformsdk.pay.error.OrderInfo;
import com.baidu.platformsdk.pay.orderlist.BeanDetailController;
import com.baidu.platformsdk.pay.orderlist.OrderDetailPage;
import com.baidu.platformsdk.pay.request.MergePaymentRequest;
import com.baidu.platformsdk.pay.request.PayPasswordRequest;
import com.baidu.platformsdk.pay.result.PayResultDialog;
import com.baidu.platformsdk.widget.TipDialog;
import com.baidu.platformsdk.protocol.BaseRequest;
import com.baidu.platformsdk.protocol.HttpRequestExecutor;
import com.baidu.platformsdk.protocol.ProtocolContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** The cashier as PlatformSdk's pay entry opens it (ConcertActivity, then PayCenterActivity) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayCenterTest {

    private Application app;
    private Activity cashier;
    private Activity relay;
    private Intent cashierIntent;
    private int resultCode = Integer.MIN_VALUE;
    private String cpSerial;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("bdp_pref", 0).edit().clear().commit();
        app.deleteFile("bdp_pay");
        if (ProtocolContext.getInstance().isLoggedOut()) {
            SdkConstants constants = new SdkConstants();
            constants.appId = 10001;
            constants.appKey = "testappkey";
            constants.domain = SdkConstants.Environment.DEFAULT;
            constants.orientation = 1;
            PlatformSdk.init(app, constants);
            waitFor(() -> !ProtocolContext.getInstance().isLoggedOut());
        }
        String phone = "138" + String.format("%08d", System.nanoTime() % 100000000L);
        send(MobileCodeRequest.create(app, null, phone, "0"));
        String code = get("https://game-pub.example/stand-in/account/sms?phone=" + phone).trim();
        send(PhoneLoginRequest.create(app, phone, code, null));
        assertNotNull("not logged in", LoginManager.InstanceHolder.instance.getLoginUser());
    }

    // ---- helpers ----

    private static String uid() {
        return LoginManager.InstanceHolder.instance.getLoginUser().accountInfo.uid;
    }

    /** Opens the cashier as the game does: PlatformSdk.pay, its relay, then the cashier with the order. */
    private void openCashier(long cents) {
        PayOrderInfo order = new PayOrderInfo();
        cpSerial = "cp" + System.nanoTime();
        order.setCooperatorOrderSerial(cpSerial);
        order.setProductName("宝石");
        order.setTotalPriceCent(cents);
        order.setRatio(10);
        order.setExtInfo("ext");
        assertTrue(PlatformSdk.getInstance().pay(app, order, null, new ICallback<PayOrderInfo>() {
            @Override
            public void onCallback(int code, String desc, PayOrderInfo data) {
                resultCode = code;
            }
        }));
        Intent started = shadowOf(app).getNextStartedActivity();
        relay = Robolectric.buildActivity(ConcertActivity.class, started).setup().get();
        cashierIntent = shadowOf(relay).getNextStartedActivityForResult().intent;
        cashier = Robolectric.buildActivity(PayCenterActivity.class, cashierIntent).setup().get();
        idle();
    }

    /** Hands the cashier's result back to the relay, as the system does when it finishes. */
    private void deliverResult() {
        Intent data = shadowOf(cashier).getResultIntent();
        shadowOf(relay).receiveResult(cashierIntent, shadowOf(cashier).getResultCode(), data);
    }

    private View view(String name) {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        return cashier.getWindow().getDecorView().findViewById(id);
    }

    private boolean shown(String name) {
        View v = view(name);
        return v != null && v.isShown();
    }

    private View view(View root, String name) {
        return root.findViewById(app.getResources().getIdentifier(name, "id", app.getPackageName()));
    }

    private void type(String name, String value) {
        ((TextView) view(name)).setText(value);
    }

    private void click(String name) {
        assertTrue(name + " not clickable", view(name).performClick());
        idle();
    }

    /** Clicks a view of the dialog shown last. */
    private void clickInDialog(String name) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        assertTrue(view(d.getWindow().getDecorView(), name).performClick());
        idle();
    }

    /** Moves the last used channel group to the front of the cashier. */
    private void lastUsed(String group) {
        app.getSharedPreferences("bdp_pref", 0).edit().putString("lpcg", group).commit();
    }

    /** Waits for the pay result dialog, leaves it with its button and hands the result to the game. */
    private int resultAfterDialog() {
        waitFor(() -> shadowOf(cashier).getResultIntent() != null
                && ShadowDialog.getLatestDialog() instanceof PayResultDialog, 500);
        clickInDialog("btn_back");
        assertTrue(cashier.isFinishing());
        deliverResult();
        return resultCode;
    }

    /** Unticks the Baidu bean row; taps in quick succession are dropped, so it taps until one takes. */
    private void beansOff() {
        waitFor(() -> {
            view("bdp_baidu_bean_layout").performClick();
            return !((CheckBox) view("bdp_baidu_bean_check")).isChecked();
        }, 250);
    }

    private String text(String name) {
        return ((TextView) view(name)).getText().toString();
    }

    private static void idle() {
        SdkDriver.idle();
    }

    static void waitFor(Callable<Boolean> condition) {
        SdkDriver.waitFor(condition);
    }

    static void waitFor(Callable<Boolean> condition, long stepMs) {
        SdkDriver.waitFor(condition, stepMs);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void send(final BaseRequest<?> request) throws Exception {
        Executors.newSingleThreadExecutor().submit(() -> {
            HttpRequestExecutor.create().executeRequest((BaseRequest) request, null);
            return null;
        }).get(60, TimeUnit.SECONDS);
        idle();
    }

    static String get(String url) {
        return SdkDriver.get(url);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    // ---- jobs ----

    @Test
    public void cashierOpensWithTheChannelListAndTheBalance() {
        get("https://game-pub.example/stand-in/pay/credit?uid=" + uid() + "&bean=0");
        openCashier(600);
        waitFor(() -> shown("bdp_btn_pay"));
        assertEquals("支付宝", ((TextView) view("bdp_paymod_first")
                .findViewById(app.getResources().getIdentifier("bdp_tv_payment_text", "id", app.getPackageName())))
                .getText().toString());
        assertTrue(text("bdp_paycenter_tv_goods_namenumber").contains("宝石"));
        // no Baidu beans: their row stays hidden
        assertTrue(!shown("bdp_baidu_bean_layout"));
    }

    @Test
    public void closingTheCashierUnpaidReportsNotPaid() {
        openCashier(600);
        waitFor(() -> shown("bdp_btn_pay"));
        cashier.onBackPressed();
        idle();
        clickInDialog("bdp_paycenter_btn_dialog_ensure");
        assertTrue(cashier.isFinishing());
        deliverResult();
        assertEquals(-3001, resultCode);
    }

    @Test
    public void setPayPasswordRefusesATooShortOneThenOpensTheCashier() {
        get("https://game-pub.example/stand-in/pay/credit?uid=" + uid() + "&bean=500");
        openCashier(600);
        waitFor(() -> shown("bdp_paycenter_et_pwd_input"));
        type("bdp_paycenter_et_pwd_input", "12345");
        click("bdp_paycenter_btn_next");
        assertEquals("密码长度须为6-16位", toast());

        type("bdp_paycenter_et_pwd_input", "abc12345");
        click("bdp_paycenter_btn_next");
        waitFor(() -> shown("bdp_btn_pay"));
        // the balance the pay password now guards shows in the Baidu bean row
        assertTrue(shown("bdp_baidu_bean_layout"));
    }

    @Test
    public void alipayCancelledInTheAlipaySdkEndsFailed() {
        openCashier(600);
        waitFor(() -> shown("bdp_btn_pay"));
        click("bdp_btn_pay");
        // the stand-in PayTask answers 6001 (cancelled); the poller ends on it: failed
        assertEquals(-3002, resultAfterDialog());
    }

    @Test
    public void gameCardSendsNumberAndPasswordAndAnUnpaidOrderEndsSubmitted() {
        lastUsed("GameCardPay");
        openCashier(600);
        waitFor(() -> shown("bdp_btn_pay"));
        click("bdp_btn_pay");
        waitFor(() -> shown("bdp_paycenter_et_card_number"));
        type("bdp_paycenter_et_card_number", "1234567890123456");
        type("bdp_paycenter_et_card_password", "6543210987654321");
        click("bdp_paycenter_btn_game_card_pay");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // a 10 yuan card at 0.9 covers the 6 yuan order: the dialog says what is left over
        assertEquals("剩余金额为3.00元，存为百度币", ((TextView) view(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "bdp_paycenter_tv_dialog_baidubean_save")).getText().toString());
        clickInDialog("bdp_paycenter_btn_dialog_ensure");
        // the order stays unpaid: the poller gives up after the channel's 30 s as submitted
        assertEquals(-3003, resultAfterDialog());
    }

    @Test
    public void anOrderNoGameCardCoversSaysSoInsteadOfCrashing() {
        lastUsed("GameCardPay");
        // 200 yuan: more than the largest card, 100 yuan at 0.9
        openCashier(20000);
        waitFor(() -> shown("bdp_btn_pay"));
        click("bdp_btn_pay");
        assertEquals("支付渠道信息有误", toast());
        // the page goes, and with it the cashier, as on any channel page left
        assertTrue(cashier.isFinishing());
    }

    @Test
    public void rechargeCardPageOpensWithItsCardFields() {
        lastUsed("RechargeCardPay");
        openCashier(600);
        waitFor(() -> shown("bdp_btn_pay"));
        click("bdp_btn_pay");
        // the portrait game card body holds the card number and password inputs
        waitFor(() -> shown("bdp_paycenter_et_card_number"));
        assertTrue(shown("bdp_paycenter_et_card_password"));
    }

    @Test
    public void beansCoveringTheOrderWithOneVoucherOpenTheCashier() {
        get("https://game-pub.example/stand-in/pay/credit?uid=" + uid() + "&bean=1000&voucher=300");
        openCashier(600);
        // the cashier offers to set a pay password first: skipped
        waitFor(() -> shown("bdp_paycenter_btn_skp"));
        click("bdp_paycenter_btn_skp");
        // a single voucher is picked without looking for a second one
        waitFor(() -> shown("bdp_btn_pay"));
        assertTrue(shown("bdp_baidu_bean_layout"));
    }

    @Test
    public void tencentWapPagePaysAndTheOrderMarkedPaidEndsInSuccess() {
        lastUsed("TencentPay");
        openCashier(600);
        waitFor(() -> shown("bdp_btn_pay"));
        click("bdp_btn_pay");
        waitFor(() -> shown("bdp_paycenter_layout_web"));
        WebView web = (WebView) view("bdp_paycenter_layout_web");
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(get(page).contains("未支付"));
        // the pay page reports success; the order is paid only once the test says so
        String serial = page.substring(page.indexOf("serial=") + 7);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "https://game-pub.example/done?BDP_91_SDK_ACTION=BDPPayResult&Result=1&Message=ok");
        get("https://game-pub.example/stand-in/pay/paid?serial=" + serial);
        assertEquals(0, resultAfterDialog());
    }

    @Test
    public void weixinWithoutWeChatShowsTheCodesOwnMessage() {
        lastUsed("WeixinWallet");
        openCashier(600);
        waitFor(() -> shown("bdp_btn_pay"));
        click("bdp_btn_pay");
        assertEquals("当前设备不支持微信支付", toast());
        // no order was asked for: the cashier stays
        assertTrue(!cashier.isFinishing() && shown("bdp_btn_pay"));
    }

    @Test
    public void mo9CreditPageReturnedUnpaidEndsSubmitted() {
        lastUsed("Mo9Pay");
        openCashier(600);
        waitFor(() -> shown("bdp_btn_pay"));
        click("bdp_btn_pay");
        waitFor(() -> shown("bdp_paycenter_layout_web"));
        WebView web = (WebView) view("bdp_paycenter_layout_web");
        String html = get(shadowOf(web).getLastLoadedUrl());
        // the user follows the page's own link back (it cannot take money)
        String link = html.substring(html.indexOf("href=\"") + 6, html.indexOf("\">"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertEquals(-3003, resultAfterDialog());
    }

    @Test
    public void voucherLargerThanTheOrderAsksFirstThenPaysTheOrderUnpaid() {
        get("https://game-pub.example/stand-in/pay/credit?uid=" + uid() + "&voucher=1000");
        openCashier(600);
        waitFor(() -> shown("bdp_btn_pay"));
        assertEquals("-10.00元", text("bdp_voucher_reduce"));
        click("bdp_btn_pay");
        // a 10 yuan voucher on a 6 yuan order: the difference is lost, so it asks
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof TipDialog && tip.isShowing());
        ((TipDialog) tip).listener.onConfirm();
        idle();
        assertEquals(-3003, resultAfterDialog());
    }

    @Test
    public void platformCoinsWithAPayPasswordAskItAndOfferTheFindPasswordLink() throws Exception {
        get("https://game-pub.example/stand-in/pay/credit?uid=" + uid() + "&bean=1000");
        send(PayPasswordRequest.createSetPasswordRequest(app,
                LoginManager.InstanceHolder.instance.getAccessToken(), "abc12345"));
        // 91 beans are offered to 91 accounts (type 2); the stand-in's logins are all of type 1
        LoginManager.InstanceHolder.instance.getLoginUser().accountInfo.type = 2;
        lastUsed("Bean91Pay");
        openCashier(600);
        waitFor(() -> shown("bdp_btn_pay"));
        // no Baidu beans for this one: the 91 beans pay it
        beansOff();
        click("bdp_btn_pay");
        waitFor(() -> shown("bdp_paycenter_btn_pay"));
        // the password dialog opens, and the find-password link once the basic config gives its page
        view("bdp_paycenter_btn_pay").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PayPwdDialog && dialog.isShowing());
        waitFor(() -> view(dialog.getWindow().getDecorView(), "bdp_paycenter_find_pwd").getVisibility() == View.VISIBLE);
    }

    @Test
    public void platformCoinsWithoutAPayPasswordPayAtOnce() {
        get("https://game-pub.example/stand-in/pay/credit?uid=" + uid() + "&bean=1000");
        LoginManager.InstanceHolder.instance.getLoginUser().accountInfo.type = 2;
        lastUsed("Bean91Pay");
        openCashier(600);
        // the cashier offers to set a pay password first: skipped
        waitFor(() -> shown("bdp_paycenter_btn_skp"));
        click("bdp_paycenter_btn_skp");
        waitFor(() -> shown("bdp_btn_pay"));
        beansOff();
        click("bdp_btn_pay");
        waitFor(() -> shown("bdp_paycenter_btn_pay"));
        // no password asked: the coin pay order is created but stays unpaid
        click("bdp_paycenter_btn_pay");
        assertEquals(-3003, resultAfterDialog());
    }

    @Test
    public void orderListsShowTheUsersOrders() throws Exception {
        OrderInfo order = new OrderInfo();
        order.productName = "宝石";
        order.productId = "cp" + System.nanoTime();
        order.totalPriceCent = 600;
        send(MergePaymentRequest.newMergePayment(app, order));
        // a purchase of Baidu beans: a bean order, listed after the game's order only in the bean list
        OrderInfo beans = new OrderInfo();
        beans.productName = "百度币";
        beans.productId = "cp" + System.nanoTime();
        beans.totalPriceCent = 1000;
        beans.channelName = "true";
        send(MergePaymentRequest.newMergePayment(app, beans));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        host.setContentView(container);
        PageHost pages = PageHost.create(host, container);
        pages.pushController(new OrderDetailPage(pages), null);
        ListView list = (ListView) view(container, "alsv_order");
        waitFor(() -> list.getAdapter().getCount() > 0 && list.isShown());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("宝石", ((TextView) view(row, "txt_item_name")).getText().toString());
        assertEquals("6.00", ((TextView) view(row, "txt_money")).getText().toString());

        pages.pushController(new BeanDetailController(pages), null);
        ListView beanList = (ListView) view(container, "alsv_baidu_bean");
        waitFor(() -> beanList.getAdapter().getCount() > 0 && beanList.isShown());
        View beanRow = beanList.getAdapter().getView(0, null, beanList);
        assertEquals("+1000", ((TextView) view(beanRow, "txt_bean")).getText().toString());
        assertEquals("10.00元", ((TextView) view(beanRow, "txt_money")).getText().toString());
    }
}
