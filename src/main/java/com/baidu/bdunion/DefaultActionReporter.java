/*
 * Implements the reporter interface by only writing each callback and its arguments to the debug
 * log through UnionLogger; nothing is sent, stored or returned. Every message begins with
 * "[ActionReporter]" and appears only when UnionLogger's debug check passes. The class keeps no
 * state, so callbacks may arrive in any order and init need not come first. The three-argument
 * onLogin and onRegister log and then forward to their two-argument overloads, so each such call
 * writes two lines.
 */
package com.baidu.bdunion;

import android.app.Activity;
import android.app.Application;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * No String argument in this class is dereferenced, so null strings never throw and show up in
 * messages as the text "null".
 */
public class DefaultActionReporter implements IActionReporter {
    /**
     * The Application is not used beyond the log line, so even a null one is accepted.
     */
    public void init(Application application) {
        UnionLogger.d("[ActionReporter] init");
    }

    /**
     * Logs all three values, then calls the two-argument overload, which logs again without the
     * third; e.g. onLogin("u1", true, "phone") writes "[ActionReporter] onLogin u1 true  phone"
     * followed by "[ActionReporter] onLogin u1 true".
     */
    public void onLogin(String str, boolean z, String str2) {
        UnionLogger.d("[ActionReporter] onLogin " + str + " " + z + "  " + str2);
        onLogin(str, z);
    }

    /**
     * Also reached through the three-argument overload, so its line appears for both forms of the
     * call.
     */
    public void onLogin(String str, boolean z) {
        UnionLogger.d("[ActionReporter] onLogin " + str + " " + z);
    }

    /**
     * Follows the same pattern as the three-argument onLogin, giving two log lines per call; these
     * messages have two spaces after the prefix, which any log filter matching on the text must
     * allow for.
     */
    public void onRegister(String str, boolean z, String str2) {
        UnionLogger.d("[ActionReporter]  onRegister " + str + " " + z + "  " + str2);
        onRegister(str, z);
    }

    public void onRegister(String str, boolean z) {
        UnionLogger.d("[ActionReporter]  onRegister " + str + " " + z);
    }

    public void onPageView() {
        UnionLogger.d("[ActionReporter] onPageView");
    }

    public void onSearch() {
        UnionLogger.d("[ActionReporter] onSearch");
    }

    public void onViewContent(String str, String str2, String str3) {
        UnionLogger.d("[ActionReporter] onViewContent " + str + " " + str2 + " " + str3);
    }

    public void onAddToFavorite(String str, String str2, String str3, int i, boolean z, String str4, boolean z2, String str5, boolean z3) {
        UnionLogger.d("[ActionReporter] onAddToFavorite " + str + " " + str2 + " " + str3 + " " + z + " " + str4 + " " + str5 + " " + z2 + " " + z3);
    }

    /**
     * Builds the message with a StringBuilder, putting the third argument first, then the first,
     * the second, the int and the boolean, each separated by one space; e.g. ("s1", "i9", "book",
     * 2, true) gives a message ending in "book s1 i9 2 true".
     */
    public void onAddToCart(String str, String str2, String str3, int i, boolean z) {
        StringBuilder sb = new StringBuilder();
        sb.append("[ActionReporter] onQuestFinish ");
        sb.append(str3);
        sb.append(" ");
        sb.append(str);
        sb.append(" ");
        sb.append(str2);
        sb.append(" ");
        sb.append(i);
        sb.append(" ");
        sb.append(z);
        UnionLogger.d(sb.toString());
    }

    public void onInitiateCheckout() {
        UnionLogger.d("[ActionReporter] onInitiateCheckout");
    }

    public void onCheckout(String str, String str2, String str3, int i, boolean z, String str4, String str5, int i2, boolean z2) {
        UnionLogger.d("[ActionReporter] onCheckout " + str + " " + str2 + " " + str3 + " " + z + " " + str4 + " " + str5 + " " + i2 + " " + z2);
    }

    public void onPurchase(String str, String str2, String str3, int i, String str4, String str5, int i2, boolean z) {
        UnionLogger.d("[ActionReporter]  onPurchase " + str + " " + str2 + " " + i + " " + str4 + " " + str5 + " " + i2 + " " + z);
    }

    public void onClaimOffer() {
        UnionLogger.d("[ActionReporter] onClaimOffer");
    }

    public void onAccessAccount(String str, boolean z) {
        UnionLogger.d("[ActionReporter] onAccessAccount " + str + " " + z);
    }

    public void onAddPaymentChannel(String str, boolean z) {
        UnionLogger.d("[ActionReporter] onAddPaymentChannel " + str + " " + z);
    }

    public void onShare(String str, boolean z) {
        UnionLogger.d("[ActionReporter] onShare " + str + " " + z);
    }

    public void onConsult() {
        UnionLogger.d("[ActionReporter] onConsult");
    }

    public void onDownloadApp() {
        UnionLogger.d("[ActionReporter] onDownloadApp");
    }

    public void onStartApp() {
        UnionLogger.d("[ActionReporter] onStartApp");
    }

    public void onReservation() {
        UnionLogger.d("[ActionReporter] onReservation");
    }

    public void onApply() {
        UnionLogger.d("[ActionReporter] onApply");
    }

    public void onCashOut() {
        UnionLogger.d("[ActionReporter] onCashOut");
    }

    /**
     * The four values are written in parameter order; e.g. (5, 1200, "map", 2) logs
     * "[ActionReporter] onLevelUp 5 1200 map 2".
     */
    public void onLevelUp(int i, int i2, String str, int i3) {
        UnionLogger.d("[ActionReporter] onLevelUp " + i + " " + i2 + " " + str + " " + i3);
    }

    public void onCreateRole(String str, String str2) {
        UnionLogger.d("[ActionReporter] onCreateRole " + str + " " + str2);
    }

    public void onGameInitInfo(int i, String str, int i2) {
        UnionLogger.d("[ActionReporter] onGameInitInfo " + i + " " + str + " " + i2);
    }

    public void onStartPlay(String str) {
        UnionLogger.d("[ActionReporter] onStartPlay " + str);
    }

    public void onEndPlay(String str, boolean z, int i) {
        UnionLogger.d("[ActionReporter] onEndPlay " + str + " " + z + " " + i);
    }

    public void onQuestFinish(String str, String str2, String str3, int i, String str4, boolean z) {
        UnionLogger.d("[ActionReporter] onQuestFinish " + str + " " + str2 + " " + str3 + " " + i + " " + str4 + " " + z);
    }

    public void onExit() {
        UnionLogger.d("[ActionReporter] onExit ");
    }

    /**
     * The String comes first and the int last, matching the parameter order, and onGetCoins below
     * uses the same layout.
     */
    public void onCostCoins(String str, String str2, int i) {
        UnionLogger.d("[ActionReporter] onCostCoins " + str + " " + str2 + " " + i);
    }

    public void onGetCoins(String str, String str2, int i) {
        UnionLogger.d("[ActionReporter] onGetCoins " + str + " " + str2 + " " + i);
    }

    /**
     * The number is only logged, never compared with the PrivacyStatus constants, so any int is
     * accepted.
     */
    public void setPrivacyStatus(int i) {
        UnionLogger.d("[ActionReporter] setPrivacyStatus " + i);
    }

    public void onRateApp(float f) {
        UnionLogger.d("[ActionReporter] onRateApp");
    }

    public void onAuthorizationTrust() {
        UnionLogger.d("[ActionReporter] onAuthorizationTrust");
    }

    /**
     * Arrays.toString renders each array as "[a, b]", or "null" for a null array, so neither array
     * needs checking; e.g. (7, {"android.permission.CAMERA"}, {0}) logs "...
     * onRequestPermissionResult 7 [android.permission.CAMERA] [0]".
     */
    public void onRequestPermissionResult(int i, String[] strArr, int[] iArr) {
        UnionLogger.d("[ActionReporter] onRequestPermissionResult " + i + " " + Arrays.toString(strArr) + " " + Arrays.toString(iArr));
    }

    public void setUserUniqueId(String str) {
        UnionLogger.d("[ActionReporter] setUserUniqueId " + str);
    }

    public void onFormSubmit() {
        UnionLogger.d("[ActionReporter] onFormSubmit");
    }

    public void onProductRecommend() {
        UnionLogger.d("[ActionReporter] onProductRecommend");
    }

    /**
     * toString is called on the activity, so unlike the String arguments it must not be null, or a
     * NullPointerException is thrown.
     */
    public void onResume(Activity activity) {
        UnionLogger.d("[ActionReporter] onResume " + activity.toString());
    }

    /**
     * Has the same non-null requirement for the activity as onResume.
     */
    public void onPause(Activity activity) {
        UnionLogger.d("[ActionReporter] onPause " + activity.toString());
    }

    public void onNextDayStay() {
        UnionLogger.d("[ActionReporter] onNextDayStay");
    }

    public void onWeekStay() {
        UnionLogger.d("[ActionReporter] onWeekStay");
    }

    public void onNavigate() {
        UnionLogger.d("[ActionReporter] onNavigate");
    }

    public void onPageResume() {
        UnionLogger.d("[ActionReporter] onPageResume");
    }

    public void onPagePause() {
        UnionLogger.d("[ActionReporter] onPagePause ");
    }

    /**
     * All six strings are joined in parameter order with single spaces, as in onAdShowEnd below.
     */
    public void onAdShow(String str, String str2, String str3, String str4, String str5, String str6) {
        UnionLogger.d("[ActionReporter] onAdShow " + str + " " + str2 + " " + str3 + " " + str4 + " " + str5 + " " + str6);
    }

    public void onAdClick(String str, String str2, String str3, String str4, String str5) {
        UnionLogger.d("[ActionReporter] onAdClick " + str + " " + str2 + " " + str3 + " " + str4);
    }

    public void onAdButtonClick(String str, String str2, String str3, String str4, String str5) {
        UnionLogger.d("[ActionReporter] onAdButtonClick " + str + " " + str2 + " " + str3 + " " + str4 + " " + str5);
    }

    public void onAdShowEnd(String str, String str2, String str3, String str4, String str5, String str6) {
        UnionLogger.d("[ActionReporter] onAdShowEnd " + str + " " + str2 + " " + str3 + " " + str4 + " " + str5 + " " + str6);
    }

    /**
     * toString is called on the JSON object, so it must be non-null; its serialized text is what
     * the log line carries.
     */
    public void logEvent(String str, JSONObject jSONObject) {
        UnionLogger.d("[ActionReporter] logEvent " + jSONObject.toString());
    }
}
