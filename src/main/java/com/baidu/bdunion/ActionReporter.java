package com.baidu.bdunion;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.baidu.bdunion.utils.ApkUtil;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.WhalerGameHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Forwards SDK events to AppLog. Nothing is reported until init finds both manifest keys.
 */
public class ActionReporter extends DefaultActionReporter {
    private static final String KEY_TT_APPID = "TT_APPID";
    private static final String KEY_TT_CHANNELID = "TT_CHANNELID";

    @Override
    public void logEvent(String event, JSONObject args) {
        AppLog.onEventV3(event, args);
    }

    @Override
    public void init(Application application) {
        HashMap<String, Object> meta = ApkUtil.getManifestMetaData(application, KEY_TT_APPID, KEY_TT_CHANNELID);
        // If either key is missing, AppLog is never initialised, and the later AppLog calls run
        // without that setup.
        if (meta.containsKey(KEY_TT_CHANNELID) && meta.containsKey(KEY_TT_APPID)) {
            InitConfig config = new InitConfig(String.valueOf(meta.get(KEY_TT_APPID)), String.valueOf(meta.get(KEY_TT_CHANNELID)));
            // The debug flag is read by BDUnionSDK.init before it calls this init. Only then are
            // AppLog messages routed to UnionLogger.
            if (BDUnionSDK.getInstance().isDebug()) {
                config.setLogger(new ILogger() {
                    @Override
                    public void log(String s, Throwable throwable) {
                        if (!TextUtils.isEmpty(s)) {
                            UnionLogger.d(s);
                        }
                        if (throwable != null) {
                            UnionLogger.d(throwable.toString());
                        }
                    }
                });
            }
            config.setUriConfig(0);
            config.setEnablePlay(true);
            config.setAutoStart(true);
            AppLog.init(application, config);
        }
    }

    @Override
    public void onStartApp() {

    }

    @Override
    public void onResume(Activity activity) {
        AppLog.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        AppLog.onPause(activity);
    }

    @Override
    public void setUserUniqueId(String userUniqueId) {
        AppLog.setUserUniqueID(userUniqueId);
    }

    @Override
    public void onRegister(String registerChannel, boolean success) {
        GameReportHelper.onEventRegister(registerChannel, success);
    }

    @Override
    public void onPurchase(String type, String name, String id, int number, String channel, String currency, int value, boolean success) {
        // value is in cents; the report takes whole units
        GameReportHelper.onEventPurchase(
                type, name, id, number, channel, currency, success, value / 100);
    }

    @Override
    public void onAdButtonClick(String adType, String adPlatform, String adId, String adPositionType, String adPosition) {
        // adPlatform and adId are accepted but not passed on.
        WhalerGameHelper.adButtonClick(adType, adPositionType, adPosition, null);
    }

    @Override
    public void onAdShow(String adType, String adPlatform, String adId, String fill, String adPositionType, String adPosition) {
        WhalerGameHelper.adShow(adType, adPositionType, adPosition, null);
    }

    @Override
    public void onAdShowEnd(String adType, String adPlatform, String adId, String adPositionType, String adPosition, String result) {
        WhalerGameHelper.adShowEnd(adType, adPositionType, adPosition, result, null);
    }

    @Override
    public void onLevelUp(int lev, int getExp, String method, int aflev) {
        WhalerGameHelper.levelUp(lev, getExp, method, aflev, null);
    }

    @Override
    public void onStartPlay(String ectypeName) {
        WhalerGameHelper.startPlay(ectypeName, null);
    }

    @Override
    public void onEndPlay(String ectypeName, boolean result, int duration) {
        WhalerGameHelper.Result rst;
        if (result) {
            rst = WhalerGameHelper.Result.SUCCESS;
        } else {
            rst = WhalerGameHelper.Result.FAIL;
        }
        WhalerGameHelper.endPlay(ectypeName, rst, duration, null);
    }

    @Override
    public void onGetCoins(String coinType, String method, int coinNum) {
        WhalerGameHelper.getCoins(coinType, method, coinNum, null);
    }

    @Override
    public void onCostCoins(String coinType, String method, int coinNum) {
        WhalerGameHelper.costCoins(coinType, method, coinNum, null);
    }

    @Override
    public void onGameInitInfo(int lev, String coinType, int coinLeft) {
        WhalerGameHelper.gameInitInfo(lev, coinType, coinLeft, null);
    }

    @Override
    public void onAccessAccount(String method, boolean success) {
        GameReportHelper.onEventAccessAccount(method, success);
    }

    @Override
    public void onAddPaymentChannel(String channel, boolean success) {
        GameReportHelper.onEventAccessPaymentChannel(channel, success);
    }

    @Override
    public void onCreateRole(String roleId, String roleName) {
        // Only roleId is reported; roleName is dropped.
        GameReportHelper.onEventCreateGameRole(roleId);
    }

    @Override
    public void onLogin(String method, boolean success) {
        GameReportHelper.onEventLogin(method, success);
    }

    @Override
    public void onQuestFinish(String id, String type, String name, int number, String desc, boolean success) {
        GameReportHelper.onEventQuest(id, type, name, number, success, desc);
    }

    @Override
    public void onAddToCart(String type, String name, String id, int number, boolean success) {
        GameReportHelper.onEventAddCart(type, name, id, number, success);
    }

    @Override
    public void onShare(String channel, boolean success) {
        // A failed put is only printed; the event is still logged with whatever fields were set.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("channel", channel);
            jsonObject.put("success", success);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logEvent("SHARE", jsonObject);
    }

    @Override
    public void onViewContent(String type, String name, String id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            jsonObject.put("name", name);
            jsonObject.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logEvent("VIEW_CONTENT", jsonObject);
    }

    @Override
    public void onAddToFavorite(String type, String name, String id, int num, boolean useCoins, String coinType, boolean useCash, String currency, boolean isSuccess) {
        // The coin and cash arguments are not reported.
        GameReportHelper.onEventAddToFavorite(type, name, id, num, isSuccess);
    }

    @Override
    public void onCheckout(String type, String name, String id, int number, boolean isVirtualCurrency, String virtualCurrencyType, String currency, int currencyNum, boolean success) {
        GameReportHelper.onEventCheckOut(type, name, id, number, isVirtualCurrency, virtualCurrencyType, currency, success, currencyNum);
    }

    @Override
    public void setPrivacyStatus(int status) {

    }

    @Override
    public void onRateApp(float value) {

    }

    @Override
    public void onPageView() {

    }

    @Override
    public void onConsult() {

    }

    @Override
    public void onSearch() {

    }

    @Override
    public void onInitiateCheckout() {

    }

    @Override
    public void onDownloadApp() {

    }

    @Override
    public void onReservation() {

    }

    @Override
    public void onApply() {

    }

    @Override
    public void onClaimOffer() {

    }

    @Override
    public void onNavigate() {

    }

    @Override
    public void onProductRecommend() {

    }

    @Override
    public void onNextDayStay() {

    }

    @Override
    public void onWeekStay() {

    }

    @Override
    public void onFormSubmit() {

    }

    @Override
    public void onCashOut() {

    }

    @Override
    public void onAuthorizationTrust() {

    }

    @Override
    public void onPageResume() {

    }

    @Override
    public void onPagePause() {

    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
