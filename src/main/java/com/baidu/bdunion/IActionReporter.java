/*
 * Declares the callbacks an app invokes to report account, commerce, game, advertising, page and
 * lifecycle events, along with init, privacy and user-id settings and a free-form logEvent.
 * DefaultActionReporter implements every method by writing the call to the debug log. No method
 * returns a value, so a caller gets no sign of whether a report was handled.
 */
package com.baidu.bdunion;

import android.app.Activity;
import android.app.Application;

import org.json.JSONObject;

public interface IActionReporter {

    void init(Application application);

    /**
     * In DefaultActionReporter this overload also invokes the deprecated two-argument form, so
     * both run.
     */
    void onLogin(String userId, boolean success, String loginType);

    /**
     * Kept for older callers; the three-argument overload adds the login type.
     */
    @Deprecated
    void onLogin(String userId, boolean success);

    void onRegister(String userId, boolean success, String registerType);

    @Deprecated
    void onRegister(String userId, boolean success);

    void onPageView();

    void onSearch();

    void onViewContent(String contentId, String contentType, String contentName);

    void onAddToFavorite(String favoriteItem, String favoriteId, String sellerId, int q, boolean result, String page, boolean type, String itemtype, boolean event);

    void onAddToCart(String sellerId, String itemId, String itemType, int q, boolean result);

    void onInitiateCheckout();

    void onCheckout(String checkoutItem, String checkoutId, String sellerId, int q, boolean result, String page, String checkoutType, int type, boolean event);

    void onPurchase(String purchaseId, String purchaseItem, String itemType, int q, String page, String currency, int purchaseType, boolean success);

    void onClaimOffer();

    void onAccessAccount(String loginType, boolean type);

    void onAddPaymentChannel(String paymentChannel, boolean isSaved);

    void onShare(String way, boolean success);

    void onConsult();

    void onDownloadApp();

    void onStartApp();

    void onReservation();

    void onApply();

    void onCashOut();

    void onLevelUp(int level, int score, String page, int type);

    void onCreateRole(String roleId, String roleName);

    void onGameInitInfo(int id, String status, int money);

    void onStartPlay(String gameType);

    void onEndPlay(String gameType, boolean isSaved, int money);

    void onQuestFinish(String questId, String questName, String type, int money, String page, boolean isSaved);

    void onExit();

    void onCostCoins(String money, String gameType, int type);

    void onGetCoins(String money, String gameType, int type);

    /**
     * PrivacyStatus in this package declares the int values NOT_OP (0), AGREE (1) and DISAGREE
     * (-1).
     */
    void setPrivacyStatus(int status);

    void onRateApp(float rate);

    void onAuthorizationTrust();

    /**
     * Has the same parameters as Android's Activity.onRequestPermissionsResult, whose two arrays
     * are parallel, one grant result per permission.
     */
    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);

    void setUserUniqueId(String userId);

    void onFormSubmit();

    void onProductRecommend();

    /**
     * The default implementation calls toString on the activity, so a null one throws there.
     */
    void onResume(Activity activity);

    void onPause(Activity activity);

    void onAdShow(String pagefrom, String ad, String p, String adtype, String rq, String source);

    void onAdClick(String adType, String ad, String p, String rq, String source);

    void onAdButtonClick(String adType, String ad, String p, String rq, String source);

    void onAdShowEnd(String adType, String ad, String p, String openType, String ac, String source);

    void onNextDayStay();

    void onWeekStay();

    void onNavigate();

    void onPageResume();

    void onPagePause();

    void logEvent(String p, JSONObject jsonObject);
}
