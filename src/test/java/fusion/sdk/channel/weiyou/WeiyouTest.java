package fusion.sdk.channel.weiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.SdkDriver;
import com.baidu.platform.PlatformCallbacks;
import com.baidu.platform.common.ResultInfo;
import com.baidu.platformsdk.ConcertActivity;
import com.baidu.platformsdk.PayOrderInfo;
import com.baidu.platformsdk.account.LoginActivity;
import com.baidu.platformsdk.account.LoginManager;
import com.baidu.platformsdk.widget.AppForceCloseDialog;

import fusion.mj.communal.bean.BaseOrderId;
import fusion.mj.communal.primary.listenercallbacks.IverifyListener;
import fusion.mj.communal.primary.listenercallbacks.dialogListener;
import fusion.mj.communal.primary.listenercallbacks.initListener;
import fusion.mj.communal.primary.listenercallbacks.loginStateListener;
import fusion.mj.communal.primary.listenercallbacks.payListener;
import fusion.mj.means.proxy.FusionPayParams;
import fusion.mj.means.proxy.FusionUserExtraData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The channel module's jobs. D reaches Weiyou only after the fusion server's init, whose base URL
 * is empty (PolymerChannelSdk.getUrlFuture), so these start at Weiyou, the first
 * class that still runs them, against the stand-in platform server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeiyouTest {
    private Activity game;
    private Weiyou weiyou;
    private final List<String> events = new ArrayList<>();
    private Map<String, String> loginInfo;

    private final loginStateListener login = new loginStateListener() {
        @Override
        public void onLoginSuc(Map<String, String> info, IverifyListener verify) {
            loginInfo = info;
            events.add("login");
        }

        @Override
        public void onLoginFailed(String erroMsg) {
            events.add("loginFailed");
        }

        @Override
        public void onLogout(boolean isCallBackToken) {
            events.add("logout " + isCallBackToken);
        }
    };

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        SdkDriver.reset();
        weiyou = new Weiyou();
    }

    private void init() {
        weiyou.initChannel(game, new initListener() {
            @Override
            public void initSuc(Map<String, String> inner) {
                events.add("init");
            }

            @Override
            public void initFailed(String erroMsg) {
                events.add("initFailed " + erroMsg);
            }
        });
        SdkDriver.waitFor(() -> !events.isEmpty());
    }

    private void loginAsGuest() {
        weiyou.loginChannel(game, login);
        SdkDriver.signInAsGuest();
        SdkDriver.waitFor(() -> events.contains("login"));
    }

    private static FusionUserExtraData role(int type, int level) {
        FusionUserExtraData data = new FusionUserExtraData();
        data.setDataType(type);
        data.setRoleId("r1");
        data.setRoleName("Hero");
        data.setServerId("s1");
        data.setServerName("S1");
        data.setRoleLevel(level);
        return data;
    }

    @Test
    public void initOpensThePlatformSession() {
        init();
        assertEquals("init", events.get(0));
        assertTrue(SdkDriver.sessionOpen());
        assertEquals(10001, BDGameSDK.getSetting().getAppID());
    }

    @Test
    public void guestLoginHandsUidAndTokenAndACancelEndsAsAFailedLogin() {
        init();
        weiyou.loginChannel(game, login);
        ConcertActivity host = Robolectric.buildActivity(ConcertActivity.class,
                SdkDriver.take(ConcertActivity.class, 0)).setup().get();
        Intent signIn = SdkDriver.take(LoginActivity.class, 0);
        shadowOf(host).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        SdkDriver.idle();
        assertEquals("[init, loginFailed]", events.toString());

        loginAsGuest();
        assertEquals(SdkDriver.user().accountInfo.uid, loginInfo.get("UID"));
        assertEquals(SdkDriver.user().accessToken, loginInfo.get("AccessToken"));
    }

    @Test
    public void aSessionTheServerNoLongerKnowsEndsInOnLogout() {
        init();
        loginAsGuest();
        SdkDriver.user().accessToken = "expired";
        weiyou.submitChannelData(game, role(FusionUserExtraData.TYPE_ENTER_GAME, 1));
        SdkDriver.waitFor(() -> events.contains("logout true"));
    }

    @Test
    public void aSwitchFromTheFloatViewReachesTheGame() {
        init();
        loginAsGuest();
        String oldUid = loginInfo.get("UID");
        events.clear();
        loginInfo = null;
        // what FloatWebView.JsBridge.changeAccount calls once it closed its page
        PlatformCallbacks.notifyAccountChanged(ResultInfo.create(2005));
        SdkDriver.signInAsGuest();
        SdkDriver.waitFor(() -> events.contains("login"));
        assertFalse(oldUid.equals(loginInfo.get("UID")));
        assertEquals(SdkDriver.user().accountInfo.uid, loginInfo.get("UID"));
        assertEquals(SdkDriver.user().accessToken, loginInfo.get("AccessToken"));
        // the game's own logout reaches its listener
        weiyou.logoutChannel(game, true);
        assertTrue(events.contains("logout true"));
    }

    @Test
    public void roleDataReachesThePlayersPage() {
        init();
        loginAsGuest();
        String page = "https://game-pub.example/op/profile.html?uid=" + loginInfo.get("UID");
        weiyou.submitChannelData(game, role(FusionUserExtraData.TYPE_CREATE_ROLE, 1));
        SdkDriver.waitFor(() -> SdkDriver.get(page).contains("Hero Lv.1 @ S1"));
        weiyou.submitChannelData(game, role(FusionUserExtraData.TYPE_ENTER_GAME, 2));
        SdkDriver.waitFor(() -> SdkDriver.get(page).contains("Hero Lv.2 @ S1"));
        weiyou.submitChannelData(game, role(FusionUserExtraData.TYPE_LEVEL_UP, 5));
        SdkDriver.waitFor(() -> SdkDriver.get(page).contains("Hero Lv.5 @ S1"));
    }

    @Test
    public void rechargeOpensTheCashierAndEndsUnpaid() {
        init();
        loginAsGuest();
        BaseOrderId order = new BaseOrderId();
        order.setOrder_id("F1001");
        FusionPayParams params = new FusionPayParams();
        params.setNafOrder(order);
        params.setProductName("60 gems");
        params.setTotalPrice(600);
        payListener listener = new payListener() {
            @Override
            public void onPaySuc(String orderNo) {
                events.add("paid");
            }

            @Override
            public void onPayFail(String errMsg) {
                events.add("payFailed " + errMsg);
            }
        };
        List<String> before = new ArrayList<>(events);
        weiyou.payChannel(game, params, listener);
        Intent hostIntent = SdkDriver.take(ConcertActivity.class, 0);
        PayOrderInfo sent = hostIntent.getParcelableExtra("order");
        assertEquals("F1001", sent.getCooperatorOrderSerial());
        assertEquals(600, sent.getTotalPriceCent());
        ConcertActivity host = Robolectric.buildActivity(ConcertActivity.class, hostIntent).setup().get();
        // the player leaves the cashier without paying: -3001 reaches Weiyou as -30, and the game as a failure
        Intent cashier = SdkDriver.take("com.baidu.platformsdk.pay.PayCenterActivity", 0);
        shadowOf(host).receiveResult(cashier, Activity.RESULT_CANCELED, null);
        SdkDriver.idle();
        assertTrue(host.isFinishing());
        assertEquals(before.size() + 1, events.size());
        assertTrue(events.get(events.size() - 1).startsWith("payFailed 支付失败"));
        // a failed payment (-3002, as -31) does reach the game
        weiyou.payChannel(game, params, listener);
        host = Robolectric.buildActivity(ConcertActivity.class, SdkDriver.take(ConcertActivity.class, 0)).setup().get();
        Intent failed = new Intent().putExtra("intent_key_callback_result_code", -3002)
                .putExtra("intent_key_callback_result_desc", "declined");
        shadowOf(host).receiveResult(SdkDriver.take("com.baidu.platformsdk.pay.PayCenterActivity", 0), Activity.RESULT_OK, failed);
        SdkDriver.idle();
        assertEquals("payFailed 支付失败declined", events.get(events.size() - 1));
    }

    @Test
    public void exitConfirmTellsFusionAndCancelDoesNot() {
        final int[] confirmed = {0};
        dialogListener listener = new dialogListener() {
            @Override
            public void clickCancel() {
            }

            @Override
            public void clickConfirm() {
                confirmed[0]++;
            }

            @Override
            public void onDismiss() {
            }
        };
        assertTrue(weiyou.exitChannel(game, listener));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        SdkDriver.idle();
        assertEquals(0, confirmed[0]);
        weiyou.exitChannel(game, listener);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SdkDriver.idle();
        assertEquals(1, confirmed[0]);
    }

    @Test
    public void antiAddictionResultForcesTheCloseDialog() {
        weiyou.onStart(game);
        // the heartbeat's answer (OnlineTimeRequest) reaches the listener through LoginManager
        LoginManager.InstanceHolder.instance.dispatchLongResult(0, 7200L);
        SdkDriver.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AppForceCloseDialog);
        assertTrue(dialog.isShowing());
        View close = dialog.findViewById(game.getResources().getIdentifier("close_btn", "id", game.getPackageName()));
        close.performClick();
        assertTrue(game.isFinishing());
    }
}
